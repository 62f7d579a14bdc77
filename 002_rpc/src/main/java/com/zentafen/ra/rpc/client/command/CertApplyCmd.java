/*
 * Builds a certificate application request. encodeEx writes the RA id, the certificate type and
 * every non-null User field into mapData, and the final getType and getErr fix the command type
 * and the failure code. The RA id and certificate type come only from the setters, so they must be
 * set before encoding if they are to be sent.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

import java.util.Iterator;
import java.util.Set;

public class CertApplyCmd extends DefaultCommand {

	protected String certType = null;
	protected String raId = null;

	public CertApplyCmd(String moduleId, String fsmId, String activityId, User user) {
		super(moduleId, fsmId, activityId, user);
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getRaId() {
		return raId;
	}

	public void setRaId(String raId) {
		this.raId = raId;
	}

	protected String getCertTypeKey() {
		return "USER_CERT_TYPE";
	}
	protected String getRaIdKey() {
		return "RA_ID";
	}

	@Override
	protected void encodeEx() {
		// An RA_ID already in mapData is kept, and raId is written only when none is present; for
		// example, an existing "R0" stays even when raId is "R1".
		if (mapData.get(getRaIdKey()) == null)
		mapData.put(getRaIdKey(), raId);
		mapData.put(getCertTypeKey(), certType);
		// add user data
		Set<String> keys = user.keySet();
		Iterator<String> it = keys.iterator();
		if (it != null) {
			while (it.hasNext()) {
				String key = it.next();
				Object value = user.getValue(key);
				if (value != null) {
					mapData.put(key, value);
				}
			}
		}
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_CERT_APPLY_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.CERT_APPLY_CMD;
	}

}
