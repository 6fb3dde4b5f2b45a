package com.google.android.play.core.splitcompat.a;

import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitcompat.c_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Copies split files handed over as content URIs into local storage and runs the copy on the given
 * executor.
 */
public final class a
  implements com.google.android.play.core.splitinstall.c
{
  final Context a_3;
  private final c_2 b;
  final c c;
  private final Executor d;
  
  public a(Context context, Executor executor, c store, c_2 paths)
  {
    a_3 = context;
    b = paths;
    c = store;
    d = executor;
  }
  
  // Closes the stream; a failure while closing is attached to the pending error instead of replacing it
  private static void a(Throwable error, InputStream stream)
    throws IOException
  {
    if (error != null) {
      try
      {
        stream.close();
        return;
      }
      catch (Throwable closeError)
      {
        error.addSuppressed(closeError);
        return;
      }
    }
    stream.close();
  }
  
  // Copies every split that is not present yet from its content URI into its split file
  final void a(List<Intent> list)
    throws IOException
  {
    for (Intent intent : list)
    {
      String splitId = intent.getStringExtra("split_id");
      File file = b.a(splitId);
      // A split is skipped when either of its two files for this split id already exists, so a
      // repeat call does not copy it again.
      if ((!file.exists()) && (!b.b(splitId).exists()))
      {
        // Opens the URI read-only through the content resolver; a null descriptor from
        // openFileDescriptor throws here.
        InputStream stream = new BufferedInputStream(new FileInputStream(a_3.getContentResolver()
            .openFileDescriptor(intent.getData(), "r").getFileDescriptor()));
        try
        {
          FileOutputStream out = new FileOutputStream(file);
          try
          {
            byte[] buffer = new byte[4096];
            for (;;)
            {
              int read = stream.read(buffer);
              // Stops at end of stream, where read returns -1; a zero-length read also ends the
              // copy.
              if (read <= 0) {
                break;
              }
              out.write(buffer, 0, read);
            }
          }
          catch (Throwable writeError)
          {
            try
            {
              // The output is closed before rethrowing so the file handle is not kept open; the
              // partial file is left on disk.
              out.close();
            }
            catch (Throwable closeError)
            {
              writeError.addSuppressed(closeError);
            }
            throw writeError;
          }
          out.close();
        }
        catch (Throwable copyError)
        {
          // The input stream is closed on every failure path, and the copy error is rethrown
          // rather than a close error.
          a(copyError, stream);
          throw copyError;
        }
        a(null, stream);
      }
    }
  }
  
  @Override
  public final void a(List<Intent> list, com.google.android.play.core.splitinstall.b callback)
  {
    // Ingestion must run only in SplitCompat mode; this is checked on the calling thread before
    // any work is queued.
    if (!SplitCompat.a()) {
      throw new IllegalStateException("Ingestion should only be called in SplitCompat mode.");
    }
    d.execute(new b(this, list, callback));
  }
}
