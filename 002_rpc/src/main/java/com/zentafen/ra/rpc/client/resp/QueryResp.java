/*
 * Reads the fields of a certificate query response from mapData, with the same text getters as the
 * issue response plus typed ones. getNotAfterObj and getNotBeforeObj turn a Timestamp, a String or
 * a Long of epoch milliseconds into a Timestamp. getNotAfter and getNotBefore then format that
 * result, returning empty text where the typed getter gives null.
 */
package com.zentafen.ra.rpc.client.resp;

import java.sql.Timestamp;

public class QueryResp extends BaseResp {

	public String getCommonName() {
		return (String) mapData.get("CERT_CN");
	}

	public String getEncryptCert() {
		return (String) mapData.get("CERT_2");
	}

	public Timestamp getNotAfterObj() {
		Object o = mapData.get("CERT_NOT_AFTER");
		if (o == null) {
			return null;
		}
		if (o instanceof Timestamp) {
			return (Timestamp) o;
		} else if (o instanceof String) {
			// Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
			// IllegalArgumentException otherwise; 2030-01-01 00:00:00 parses, 2030/01/01 does not.
			return Timestamp.valueOf((String) o);
		} else if (o instanceof Long) {
			return new Timestamp((Long) o);
		}
		// Unrecognised types give null here, so getNotAfter reports them as empty text, whereas
		// the issue response falls back to toString.
		return null;
	}

	public String getNotAfter() {
		Timestamp notAfter = getNotAfterObj();
		return notAfter == null ? "" : notAfter.toString();
	}

	public Timestamp getNotBeforeObj() {
		Object o = mapData.get("CERT_NOT_BEFORE");
		if (o == null) {
			return null;
		}
		if (o instanceof Timestamp) {
			return (Timestamp) o;
		} else if (o instanceof String) {
			return Timestamp.valueOf((String) o);
		} else if (o instanceof Long) {
			return new Timestamp((Long) o);
		}
		return null;
	}

	public String getNotBefore() {
		Timestamp notBefore = getNotBeforeObj();
		return notBefore == null ? "" : notBefore.toString();
	}

	public String getSerialNumber() {
		return (String) mapData.get("CERT_SN");
	}

	public String getSignCert() {
		return (String) mapData.get("CERT_1");
	}

	/**
	 * Unlike the validity dates, the sign date stays text and is null when absent.
	 */
	public String getSignDate() {
		Object o = mapData.get("CERT_SIGN_DATE");
		if (o == null) {
			return null;
		}
		if (o instanceof Timestamp) {
			return ((Timestamp) o).toString();
		} else if (o instanceof String) {
			return (String) o;
		} else if (o instanceof Long) {
			return (new Timestamp(((Long) o).longValue())).toString();
		}
		return o.toString();
	}

	public String getStatusName() {
		return (String) mapData.get("USER_STATUS_NAME");
	}

	public String getSubjectDN() {
		Object o = mapData.get("CERT_SUBJECT_DN");
		if (o == null) {
			return null;
		}
		return (String) o;
	}

	/**
	 * Gives -1 when absent; a Long keeps only its low 32 bits, and any type other than Long or
	 * Integer fails the cast.
	 */
	public int getCertStatusId() {
		Object o = mapData.get("CERT_STATUS_ID");
		if (o == null) {
			return -1;
		}
		if (o instanceof Long) {
			return (int) (((Long) o).longValue());
		}
		return (Integer) o;
	}

}
