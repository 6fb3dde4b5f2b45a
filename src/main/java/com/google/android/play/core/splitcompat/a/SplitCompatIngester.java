/*
 * Copies split APKs, each delivered as an Intent with a content URI, into local split files, but
 * only in SplitCompat mode and on a supplied executor. ingest checks the mode, then queues an
 * IngestTask built from this ingester, the intent list and the callback. copy reads each intent's
 * "split_id" extra to find the target file and its data URI as the source. It skips a split when
 * its unverified or verified file already exists.
 */
package com.google.android.play.core.splitcompat.a;

import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitcompat.SplitFiles;
import com.google.android.play.core.splitinstall.IngestCallback;
import com.google.android.play.core.splitinstall.SplitIngester;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executor;

public final class SplitCompatIngester
  implements SplitIngester
{
  final Context context;
  private final SplitFiles files;
  final IngestedSplits store;
  private final Executor executor;
  
  public SplitCompatIngester(Context context, Executor executor, IngestedSplits store, SplitFiles files)
  {
    this.context = context;
    this.files = files;
    this.store = store;
    this.executor = executor;
  }
  
  // Closes the stream; a failure while closing is attached to the pending error instead of replacing it
  private static void close(Throwable error, InputStream stream)
    throws IOException
  {
    // With a pending error, a failure while closing is only attached, so the caller still sees the
    // first error. With no pending error, the final close lets any IOException escape directly.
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
  final void copy(List<Intent> list)
    throws IOException
  {
    for (Intent intent : list)
    {
      String splitId = intent.getStringExtra("split_id");
      File file = files.unverifiedFile(splitId);
      // A split that was already copied, or already verified, is not copied again, so repeated
      // calls with the same intents leave existing files alone.
      if ((!file.exists()) && (!files.verifiedFile(splitId).exists()))
      {
        // The URI is opened read-only, and its file descriptor is wrapped in a buffered stream.
        InputStream stream = new BufferedInputStream(new FileInputStream(context.getContentResolver()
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
              // Any count that is not positive ends the copy. read returns -1 at end of stream.
              if (read <= 0) {
                break;
              }
              out.write(buffer, 0, read);
            }
          }
          catch (Throwable writeError)
          {
            // On a write failure the output file is closed first. A close failure is suppressed
            // into the write error, and the write error is rethrown.
            try
            {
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
          // The input stream is closed on both the failure path and the success path.
          close(copyError, stream);
          throw copyError;
        }
        close(null, stream);
      }
    }
  }
  
  @Override
  public final void ingest(List<Intent> list, IngestCallback callback)
  {
    // The check throws before anything is queued, so outside SplitCompat mode the callback never
    // reaches a task.
    if (!SplitCompat.isInstalled()) {
      throw new IllegalStateException("Ingestion should only be called in SplitCompat mode.");
    }
    // The work runs on the executor, so ingest returns before any copying is done.
    executor.execute(new IngestTask(this, list, callback));
  }
}
