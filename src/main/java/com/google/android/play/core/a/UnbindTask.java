/*
 * Unbinds the client and clears its connection state on the client's handler.
 */
package com.google.android.play.core.a;

final class UnbindTask
  extends ServiceTask
{
  private final ServiceClient client;
  
  UnbindTask(ServiceClient client)
  {
    this.client = client;
  }
  
  @Override
  public final void execute()
  {
    // While no interface is held yet, as when a bind is still pending, this does nothing.
    if (client.service != null)
    {
      client.logger.log("Unbind from service.");
      client.context.unbindService(client.connection);
      client.binding = false;
      client.service = null;
      client.connection = null;
    }
  }
}
