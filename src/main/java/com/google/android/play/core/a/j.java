package com.google.android.play.core.a;

final class j
  extends a
{
  private final h a;
  
  j(h connection)
  {
    a = connection;
  }
  
  @Override
  public final void b()
  {
    // On disconnect the stored interface is dropped, so later work has to bind again.
    a.a.f();
    a.a.l = null;
    b.access$3600(a.a, false);
  }
}
