package com.google.android.play.core.a;

import android.os.IBinder;
import android.os.IInterface;

import java.util.Iterator;

final class i
  extends a
{
  private final h b_3;
  private final IBinder a;
  
  i(h connection, IBinder binder)
  {
    b_3 = connection;
    a = binder;
  }
  
  @Override
  public final void b()
  {
    // Wraps the binder in the service interface before the queued calls run, so each of them finds
    // it set.
    b_3.a.l = ((IInterface)b_3.a.h.a(a));
    b_3.a.e();
    b.access$3600(b_3.a, false);
    Iterator localIterator = b_3.a.e.iterator();
    while (localIterator.hasNext()) {
      ((Runnable)localIterator.next()).run();
    }
    // The queue is cleared only after every queued task has run, so none is dropped or run twice.
    b_3.a.e.clear();
  }
}
