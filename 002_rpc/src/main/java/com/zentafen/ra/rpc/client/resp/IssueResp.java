/*
 * Reads the fields of a certificate issue response from the inherited mapData map under fixed
 * keys. The three date getters accept a Timestamp, a String or a Long of epoch milliseconds and
 * return text, passing strings through unchanged. toString joins the common name, validity dates,
 * serial number and sign date into one line.
 */
package com.zentafen.ra.rpc.client.resp;

import java.sql.Timestamp;

public class IssueResp extends BaseResp {

	public String getCommonName() {
		// The plain getters cast directly, so an absent key gives null and a value that is not a
		// String throws ClassCastException.
		return (String) mapData.get("CERT_CN");
	}

	public String getEncryptCert() {
		return (String) mapData.get("CERT_2");
	}

	public String getNotAfter() {
		Object o = mapData.get("CERT_NOT_AFTER");
		if (o == null) {
			return null;
		}
		if (o instanceof Timestamp) {
			return ((Timestamp) o).toString();
		} else if (o instanceof String) {
			return (String) o;
		} else if (o instanceof Long) {
			// A Long is read as milliseconds since the epoch, so 0L prints as 1970-01-01
			// 00:00:00.0 when the JVM default time zone is UTC.
			return (new Timestamp((Long) o)).toString();
		}
		// Any other type falls back to its own toString rather than null.
		return o.toString();
	}

	public String getNotBefore() {
		Object o = mapData.get("CERT_NOT_BEFORE");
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

	public String getSerialNumber() {
		return (String) mapData.get("CERT_SN");
	}

	public String getSignCert() {
		return (String) mapData.get("CERT_1");
	}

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

	public String getLraInfo() {
		return (String) mapData.get("lraInfo");
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("IssueResp[");
		// A getter that returns null is appended as the text null by StringBuffer.
		sb.append("CommonName=").append(this.getCommonName()).append(",");
		sb.append("NotBefore=").append(this.getNotBefore()).append(",");
		sb.append("NotAfter=").append(this.getNotAfter()).append(",");
		sb.append("SerialNumber=").append(this.getSerialNumber()).append(",");
		sb.append("SignDate=").append(this.getSignDate()).append(",");
		sb.append("]");
		return sb.toString();
	}

}
