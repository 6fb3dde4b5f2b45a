/*
 * Completes a bind: the binder becomes the client's service interface, its death is watched,
 * binding ends, and every waiting task runs in arrival order.
 */
package com.google.android.play.core.a;

import android.os.IBinder;

import java.util.Iterator;

final class ConnectTask
  extends ServiceTask
{
  private final ClientConnection connection;
  private final IBinder binder;
  
  ConnectTask(ClientConnection connection, IBinder binder)
  {
    this.connection = connection;
    this.binder = binder;
  }
  
  @Override
  public final void execute()
  {
    connection.client.service = connection.client.interfaceFactory.asInterface(binder);
    connection.client.linkToDeath();
    connection.client.binding = false;
    Iterator<ServiceTask> tasks = connection.client.pendingTasks.iterator();
    while (tasks.hasNext()) {
      tasks.next().run();
    }
    // The list is cleared after the loop, not during it, so the iterator stays valid.
    connection.client.pendingTasks.clear();
  }
}
