/*
 * Enumerates certificate kinds, each pairing an id string with a Chinese display name, and finds a
 * constant by either value through a linear scan of values() in declaration order.
 */
package com.zentafen.ra.rpc.client.constant;

public enum CertType {
	USER_SINGLE_CERT("userCert1", "用户单证书"), 				/*用户证书*/
	USER_DUAL_CERT("userCert2", "用户双证书"), 
	ENT_SINGLE_CERT("entCert1", "企业单证书"), 				/*企业证书*/
	ENT_DUAL_CERT("entCert2", "企业双证书"),
	SSL_SITE_CERT("siteCert1", "SSL站点证书"), 				/*SSL站点证书*/
	
	/**
	 * Ids repeat across constants: PERSON_SINGLE_CERT_RSA shares "userCert1" with
	 * USER_SINGLE_CERT, so a lookup by id never returns the later one.
	 */
	PERSON_SINGLE_CERT_RSA("userCert1", "个人单证书(RSA)"), 				/*个人RSA rsa单证书*/
	PERSON_DUAL_CERT_RSA("userCert2", "个人双证书(RSA)"), 			   /*个人RSA rsa双证书*/
	PERSON_SINGLE_CERT_ECC("userCert3", "个人单证书(ECC)"), 				/*个人ECC  ecc单证书*/
	PERSON_DUAL_CERT_ECC("userCert4", "个人双证书(ECC)"), 			   /*个人ECC  ecc双证书*/
	
	ENT_SINGLE_CERT_RSA("entCert1", "企业单证书(RSA)"), 				/*企业RSA 单证书*/
	ENT_DUAL_CERT_RSA("entCert2", "企业双证书(RSA)"),                  /*企业RSA 双证书*/
	ENTN_SINGLE_CERT_ECC("entCert3", "企业单证书(ECC)"), 				/*企业ECC 单证书*/
	ENT_DUAL_CERT_ECC("entCert4", "企业双证书(ECC)"),                  /*企业ECC 双证书*/
	
	SSL_SITE_CERT_RSA("siteCert1", "SSL站点证书(RSA)"), 				/*SSL站点证书  RSA*/
	SSL_SITE_CERT_ECC("siteCert2", "SSL站点证书(ECC)");				/*SSL站点证书  ECC*/
	
	
	
	private String certTypeId = null;
	private String certTypeName = null;
	
	private CertType(String certTypeId, String certTypeName){
		this.certTypeId = certTypeId;
		this.certTypeName = certTypeName;
	}
	
	public String getCertTypeId(){
		return this.certTypeId;
	}
	
	public String getCertTypeName(){
		return this.certTypeName;
	}
	
	/**
	 * Returns the first constant whose id equals the argument, so "entCert2" gives ENT_DUAL_CERT
	 * and not ENT_DUAL_CERT_RSA. An unknown or null id yields null.
	 */
	public static CertType valueOfById(String certTypeId){
		CertType[] certTypes = CertType.values();
		for(CertType certType : certTypes){
			if(certType.certTypeId.equals(certTypeId)){
				return certType;
			}
		}
		return null;
	}
	
	/**
	 * Display names are all distinct, so a match here is unique. Returns null when nothing
	 * matches.
	 */
	public static CertType valueOfByName(String certTypeName){
		CertType[] certTypes = CertType.values();
		for(CertType certType : certTypes){
			if(certType.certTypeName.equals(certTypeName)){
				return certType;
			}
		}
		return null;
	}
}
