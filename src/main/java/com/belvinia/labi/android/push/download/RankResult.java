/*
 * Maps each rank string to its MembershipData, filled by MembershipRankProvider; the Hashtable
 * rejects null keys and values, and toXml yields null.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.Hashtable;

public class RankResult extends ChangeBundle {

	private Hashtable ranks;

	public RankResult() {
		ranks=new Hashtable();
	}

	public Hashtable getRanks() {
		return ranks;
	}

	@Override
	public String toXml() {
		return null;
	}
	
}
