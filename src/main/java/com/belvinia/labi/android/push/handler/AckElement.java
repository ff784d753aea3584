/*
 * Defines an outgoing acknowledgement extension, serialized as an x element in the jabber:x:ack
 * namespace that carries an optional id child.
 */
package com.belvinia.labi.android.push.handler;

import com.belvinia.labi.android.utility.iq.ExtensionElement;

public class AckElement implements ExtensionElement 
{
	private String id = null;
	
	public String getElementName() 
	{
		return "x";
	}
	
	public void setId( String id )
	{
		this.id = id;
	}

	public String getNamespace() 
	{
		return "jabber:x:ack";
	}

	public String toXml() 
	{
		StringBuilder outBuf = new StringBuilder();

		outBuf.append( "<" ).append( getElementName());
		outBuf.append( " xmlns=\"" ).append( getNamespace());
		outBuf.append( "\"" ).append( ">" );

		// When no id has been set, the output is the bare wrapper, for example <x
		// xmlns="jabber:x:ack"></x>.
		if( id != null )
			outBuf.append( "<id>" ).append( id ).append( "</id>" );

		outBuf.append( "</" ).append( getElementName()).append( ">" );

		return outBuf.toString();
	}

}
