/*
 * A ChangeBundle that only keeps a BoshSession reference; its toXml always returns null.
 */
package com.belvinia.labi.android.push.connection;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

class SessionHolder
  extends ChangeBundle
{
  final BoshSession session;
  
  SessionHolder(BoshSession session)
  {
    this.session = session;
  }
  
  @Override
  public String toXml()
  {
    return null;
  }
}
