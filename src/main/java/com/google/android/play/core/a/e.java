package com.google.android.play.core.a;

final class e
  extends a
{
  private final b a;
  
  e(b client)
  {
    a = client;
  }
  
  @Override
  public final void b()
  {
    // Unbinding happens only while a service interface is held, so a second call does nothing.
    if (a.l != null)
    {
      a.c.a("Unbind from service.");
      a.b.unbindService(a.k);
      b.access$3600(a, false);
      // The interface is cleared after unbinding, so a later request has to bind again.
      a.l = null;
      b.access$2600(a, null);
    }
  }
}
