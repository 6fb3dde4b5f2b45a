/*
 * Undoes a connection when the service goes away, so the next queued task binds again.
 */
package com.google.android.play.core.a;

final class DisconnectTask
  extends ServiceTask
{
  private final ClientConnection connection;
  
  DisconnectTask(ClientConnection connection)
  {
    this.connection = connection;
  }
  
  @Override
  public final void execute()
  {
    // This must run before service is nulled, since unlinkToDeath needs the interface.
    connection.client.unlinkToDeath();
    connection.client.service = null;
    connection.client.binding = false;
  }
}
