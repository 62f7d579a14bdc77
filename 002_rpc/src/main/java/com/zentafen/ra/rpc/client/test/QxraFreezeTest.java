/*
 * Takes one new user through certificate issuance and then a freeze against the server named in
 * the properties file. It applies for a certificate, accepts the review, signs a fixed PKCS#10
 * request, then applies for a freeze, accepts that review and runs the freeze. The id returned by
 * certApply is kept in the static userId, and every later user object is built from it, so the
 * steps depend on this order. An exception from any step is printed and skips the rest.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.constant.ReviewType;
import com.zentafen.ra.rpc.client.resp.IssueResp;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

public class QxraFreezeTest {
    /**
     * Built once when the class loads, from a properties file path and two further arguments
     * interpreted inside RaApiClient; main calls init on it before any request.
     */
    public static RaApiClient client = new RaApiClient("d://kra.properties", "/user", "user");
    public static String userId = "";

    /**
     * Base64 text of the PKCS#10 certificate request handed to sign unchanged.
     */
    public static String _RSA_PKCS10_REQ_ = "MIICtzCCAiACAQAwIDELMAkGA1UEBhMCQ04xETAPBgNVBAMTCFRlc3RVc2VyMIGfMA0G" +
            "CSqGSIb3DQEBAQUAA4GNADCBiQKBgQDuZ57a4CaWbkw6jOZl7UjxTcDoa1LC0AB78YQQ" +
            "8xmzZ62lRYX1FtA6MHQ4wbZbohwoETyk7G8OUAAM/S1dC0uj3S9FnNToluH8a4vlBc1v" +
            "AYTFhsHgodyXg2TFoc6pkw/pGOmBLHfonzDi/USkmpfd8i9yqz/X9jfaA6clNBYctQID" +
            "AQABoIIBVTAaBgorBgEEAYI3DQIDMQwWCjUuMS4yNjAwLjIwNQYKKwYBBAGCNwIBDjEn" +
            "MCUwDgYDVR0PAQH/BAQDAgbAMBMGA1UdJQQMMAoGCCsGAQUFBwMCMIH/BgorBgEEAYI3" +
            "DQICMYHwMIHtAgECHlwATQBpAGMAcgBvAHMAbwBmAHQAIABFAG4AaABhAG4AYwBlAGQA" +
            "IABDAHIAeQBwAHQAbwBnAHIAYQBwAGgAaQBjACAAUAByAG8AdgBpAGQAZQByACAAdgAx" +
            "AC4AMAOBiQBsgjVOseKzhp/D7Bsutkg5h7VuhqBfdA3Ic2PiSmS1HIGAgW3pah9DWdcr" +
            "pNeakCbb8CZjbT+H5rUZnX++fsQTMdw1B+O8ehJkfvJTkXO8FWzk8YZn/92WuVhfSJjy" +
            "qFCJxN09BPcxGhiNQoG+LshEmd9tZulAohlLB5uUQo3UhgAAAAAAAAAAMA0GCSqGSIb3" +
            "DQEBBAUAA4GBAIvJniI3JGFJUimS2fQV4VhMo/C8tsKlKJHg9nmNwyGhc6ffunIs+U2v" +
            "0K676rQ9qMJpsVXpCvjXIo0YBa3IrxOaakguNK+//oE2ZzCJQqZPAyLCu8YWJlv/pQyD" +
            "SeNU8iH1ZY2QobmcXyYMpRnsB021MOaXes2eA49+Gs+S7LdJ";

    /**
     * The signing response is kept in resp so its lraInfo can be printed after the freeze.
     */
    public static void main(String[] args) {
        IssueResp resp = null;
        try {
            String org = "示例单位";
            client.init();
            //申请证书
            QxraApiUser user = new QxraApiUser();
            // The user name is the organisation followed by the result of
            // StringUtils.genRandomDec(6).
            String name = org + StringUtils.genRandomDec(6);
            user.addValue("USER_NAME", name);
            user.addValue("USER_CREY", "00");
            user.addValue("USER_ORG", org);
            user.addValue("USER_ORG_UNIT", "机构");
            user.addValue("USER_ORG_SUBUNIT", "下级机构");
            user.addValue("USER_ADDRESS", "32423412");
            String certType = "userCert2";
            // certApply returns the user id as an int, turned into text here for the later
            // QxraApiUser constructions.
            int raUserId = client.certApply(certType, user);
            userId = String.valueOf(raUserId);

            //审核（通过）
            ReqType signreqtype = ReqType.PKCS10; //申请签名证书提供PKCS10格式的证书请求
            String sdata = _RSA_PKCS10_REQ_;
            LraType type = LraType.PKCS7_A_PFX;
            QxraApiUser u = new QxraApiUser(userId);
            client.review(u, ReviewType.ACCEPT);

            //现在生成证书
            resp = client.sign(u, signreqtype, sdata, type);

            //冻结证书
            QxraApiUser u2 = new QxraApiUser(userId);
            // The freeze repeats the apply, review, execute pattern of issuance, with a review of
            // ACCEPT between freezeApply and freeze.
            client.freezeApply(u2);
            //冻结证书（通过）
            client.review(new QxraApiUser(userId), ReviewType.ACCEPT);

            //现在冻结证书
            client.freeze(u2);
            // lraInfo is read from the earlier sign response, not from the freeze, so it describes
            // the certificate as first issued.
            String lraInfo = resp.getLraInfo();
            System.out.println("lraInfo:" + lraInfo);
        } catch (Exception e) {
            // Printing the stack trace is the only failure handling; main still returns normally.
            e.printStackTrace();
        }
    }

}
