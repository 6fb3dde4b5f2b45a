package com.selrilia.eportal;

import java.util.ArrayList;

public class Helper {

    /**
     * The names in list order, so a spinner position indexes the models directly.
     */
    public static ArrayList<String> getNames(ArrayList<Model> models) {
        // An empty input gives an empty list.
        ArrayList<String> names = new ArrayList<>();
        for (Model model : models) {
            names.add(model.getName());
        }
        return names;
    }
}
