/*
 * Runs one full certificate lifecycle for a new user against the RA server, from main. It
 * registers a user with a random name, accepts the application and signs a certificate from a
 * fixed PKCS#10 request. It then requests revocation, accepts it, revokes the certificate and
 * deletes the user. After certApply, every step works on a fresh QxraApiUser built from the
 * returned numeric id, so that id, kept in the static userId, is the only state passed between
 * calls. Any exception stops the sequence and is printed.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.constant.ReviewType;
import com.zentafen.ra.rpc.client.resp.IssueResp;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

public class QxraUserDeleteTest
{
    /**
     * Shared client built from a properties file, a module path and a process name; main calls
     * init on it before any request.
     */
    public static RaApiClient client = new RaApiClient(
                                                                                    "d://kra.properties", "/user", "user");

    /**
     * RA user id returned by certApply, kept as a string; empty until main reaches that step.
     */
    public static String userId = "";

    /**
     * Base64 body of a PKCS#10 certificate request, without PEM header lines, sent as the request
     * to be signed.
     */
    public static String _RSA_PKCS10_REQ_ = "MIICtzCCAiACAQAwIDELMAkGA1UEBhMCQ04xETAPBgNVBAMTCFRlc3RVc2Vy"
                                                                                    + "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDuZ57a4CaWbkw6jOZl7Ujx"
                                                                                    + "TcDoa1LC0AB78YQQ8xmzZ62lRYX1FtA6MHQ4wbZbohwoETyk7G8OUAAM/S1d"
                                                                                    + "C0uj3S9FnNToluH8a4vlBc1vAYTFhsHgodyXg2TFoc6pkw/pGOmBLHfonzDi"
                                                                                    + "/USkmpfd8i9yqz/X9jfaA6clNBYctQIDAQABoIIBVTAaBgorBgEEAYI3DQID"
                                                                                    + "MQwWCjUuMS4yNjAwLjIwNQYKKwYBBAGCNwIBDjEnMCUwDgYDVR0PAQH/BAQD"
                                                                                    + "AgbAMBMGA1UdJQQMMAoGCCsGAQUFBwMCMIH/BgorBgEEAYI3DQICMYHwMIHt"
                                                                                    + "AgECHlwATQBpAGMAcgBvAHMAbwBmAHQAIABFAG4AaABhAG4AYwBlAGQAIABD"
                                                                                    + "AHIAeQBwAHQAbwBnAHIAYQBwAGgAaQBjACAAUAByAG8AdgBpAGQAZQByACAA"
                                                                                    + "dgAxAC4AMAOBiQBsgjVOseKzhp/D7Bsutkg5h7VuhqBfdA3Ic2PiSmS1HIGA"
                                                                                    + "gW3pah9DWdcrpNeakCbb8CZjbT+H5rUZnX++fsQTMdw1B+O8ehJkfvJTkXO8"
                                                                                    + "FWzk8YZn/92WuVhfSJjyqFCJxN09BPcxGhiNQoG+LshEmd9tZulAohlLB5uU"
                                                                                    + "Qo3UhgAAAAAAAAAAMA0GCSqGSIb3DQEBBAUAA4GBAIvJniI3JGFJUimS2fQV"
                                                                                    + "4VhMo/C8tsKlKJHg9nmNwyGhc6ffunIs+U2v0K676rQ9qMJpsVXpCvjXIo0Y"
                                                                                    + "Ba3IrxOaakguNK+//oE2ZzCJQqZPAyLCu8YWJlv/pQyDSeNU8iH1ZY2Qobmc"
                                                                                    + "XyYMpRnsB021MOaXes2eA49+Gs+S7LdJ";

    public static void main(String[] args)
    {
        IssueResp resp = null;
        try
        {
            String o = "示例单位";
            // 初始化
            client.init();
            // 构造用户实体
            QxraApiUser user = new QxraApiUser();
            // Six random decimal digits are appended so each run sends a different user name, e.g.
            // the base name followed by "483920".
            String name = "示例单位" + StringUtils.genRandomDec(6);
            // Keys are the RA's user field names; every value here is fixed sample data.
            user.addValue("USER_NAME", name);
            user.addValue("USER_CREY", "00");
            user.addValue("USER_ORG", o);
            user.addValue("USER_ORG_UNIT", "机构");
            user.addValue("USER_ORG_SUBUNIT", "下级机构");
            user.addValue("USER_ADDRESS", "32423412");

            // 申请证书
            String certType = "userCert2";
            // The returned id identifies the new user for every later call; it is turned into a
            // string only to build QxraApiUser objects.
            int raUserId = client.certApply(certType, user);
            userId = String.valueOf(raUserId);

            // 签发证书
            ReqType reqType = ReqType.PKCS10;
            String certReq = _RSA_PKCS10_REQ_;
            LraType lraType = LraType.PKCS7_A_PFX;

            QxraApiUser user2 = new QxraApiUser(userId);
            // The application is accepted before sign is called, following the apply, review, act
            // order this test uses for each operation.
            client.review(user2, ReviewType.ACCEPT);
            // resp keeps the signing result and is read only at the end, after the user is
            // deleted.
            resp = client.sign(user2, reqType, certReq, lraType);

            QxraApiUser user3 = new QxraApiUser(userId);

            // Revocation uses the same three steps: revokeApply, an accepting review, then revoke;
            // userDelete runs last.
            client.revokeApply(user3);
            // The review gets another new object built from the same id, not user3 itself.
            client.review(new QxraApiUser(userId), ReviewType.ACCEPT);
            client.revoke(user3);
            client.userDelete(user3);

            String lraInfo = resp.getLraInfo();// 获取PKCS7_A_PFX格式的证书
            System.out.println("lraInfo:" + lraInfo);
        }
        catch (Exception e)
        {
            // Failures are printed and main then returns normally; later steps in the sequence are
            // skipped.
            e.printStackTrace();
        }
    }
}
