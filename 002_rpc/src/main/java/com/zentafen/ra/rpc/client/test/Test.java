/*
 * Exercises the RA client from main in two parts. First it creates two clients that differ only in
 * port, initializes both and runs a query with an empty RAUser on each. It then drives the shared
 * static client through applying for a certificate, accepting and signing, revoking via apply,
 * review and revoke, and reissuing via apply, review and reissue. Finally it prints the reissue
 * result's fields or its error message. Exceptions from the first part leave main through its
 * throws clause, while those from the second part are caught and printed.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.RaApiException;
import com.zentafen.ra.rpc.client.constant.ReviewType;
import com.zentafen.ra.rpc.client.resp.IssueResp;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

/**
 * 标准接口调用测试
 */
public class Test
{

    /**
     * Shared client configured from a properties file, a module path and a process name; init is
     * called in main before any request.
     */
    public static RaApiClient client = new RaApiClient(
                                                                                    "C://Debug//kra.properties", "/certAdmin", "userCert");

    /**
     * Id returned by certApply, kept as a string for building TestApiUser objects.
     */
    public static String userId = "";

    /**
     * Base64 PKCS#10 request, used both for the first signing and for the reissue.
     */
    public static String _RSA_PKCS10_REQ_ = "MIIBlTCB/wIBADBWMQswCQYDVQQGEwJDTjELMAkGA1UECBMCU0gxCzAJBgNV"
                                                                                    + "BAcTAlNIMQ0wCwYDVQQKEwRLT0FMMQwwCgYDVQQLEwNQS0kxEDAOBgNVBAMT"
                                                                                    + "B1Rlc3RBQUEwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALoh4dgbMkAP"
                                                                                    + "2jhBICU+R3EsveO4lQ4naor2Wm/+ho+WsM/LKgEh4cDinSRdqRSHlCSVMPRj"
                                                                                    + "ulyMCgGRv68NBrSYMk8+E+ZZdlDo0j7maZgnFm9UDLb7BVgVYPkCqiNaoAdv"
                                                                                    + "rhVmLnZDqjcOoCY7iQB5HCfTOYtz/4+tLtGtuV31AgMBAAGgADANBgkqhkiG"
                                                                                    + "9w0BAQQFAAOBgQBepkprHtVlZZuCuuLOvuc0xXYqSFXEOQTy8t0ls3W0xwU7"
                                                                                    + "BBhSu/66G+l+m+VRcQWG5ZJjTy/SGECbvYl5D6QKUIO4asyVLIHmrVLIugdS"
                                                                                    + "06QbJ89XV1V3JSOHUc2I2IHn+MvO4b5z/k61VwYlFIrvqjZYN1Fy46wbDSyQ"
                                                                                    + "nn5Pew==";

    public static void main(String[] args) throws RaApiException
    {
        // These clients take a host and a port instead of a properties file; the only difference
        // between the two is the port.
        RaApiClient ra1 = new RaApiClient("127.0.0.1", 8888, null, null);
        RaApiClient ra2 = new RaApiClient("127.0.0.1", 9999, null, null);
        ra1.init();
        ra2.init();
        // These calls sit outside the try, so a RaApiException here ends main instead of being
        // printed.
        ra1.query(new RAUser());
        ra2.query(new RAUser());

        String o = "示例单位";
        try
        {
            // 初始化
            client.init();
            // 构造用户实体
            TestApiUser user = new TestApiUser();
            // The user name is fixed, unlike the random suffix used in the other tests.
            user.addValue("USER_NAME", "TestUserXS8898");

            user.addValue("USER_CREY", "00");
            user.addValue("USER_ORG", o);
            user.addValue("USER_ORG_UNIT", "机构");
            user.addValue("USER_ORG_SUBUNIT", "下级机构");
            user.addValue("USER_ADDRESS", "32423412");

            // 申请证书
            String certType = "userUsualCert";
            // certApply returns the server-side id of the new user, which the next two calls rely
            // on.
            int raUserId = client.certApply(certType, user);
            userId = String.valueOf(raUserId);

            // 签发证书
            ReqType reqType = ReqType.PKCS10;
            String certReq = _RSA_PKCS10_REQ_;
            LraType lraType = LraType.PKCS7_A_PFX;

            // Review and sign get fresh TestApiUser objects built from the id, while the later
            // steps pass the original user object.
            client.review(new TestApiUser(userId), ReviewType.ACCEPT);
            client.sign(new TestApiUser(userId), reqType, certReq, lraType);

            // Revocation runs as apply, then accepting review, then revoke, before the reissue
            // starts.
            client.revokeApply(user);
            client.review(user, ReviewType.ACCEPT);
            client.revoke(user);
            
            // Reissue follows the same apply and review pattern, then reissue is called with the
            // same request and output format as the first signing.
            client.reissueApply(user);
            client.review(user, ReviewType.ACCEPT);
            // 重签
            IssueResp resp2 = client.reissue(user, reqType, certReq, lraType);

            // A reissue that reports failure through its response is handled here, by printing the
            // detailed error, rather than in the catch.
            if (resp2.isSuccess()){
                System.out.println("SignCert:    \r\n"
                        + resp2.getSignCert());
                System.out.println("EncryptCert: \r\n"
                        + resp2.getEncryptCert());
                System.out.println("LraInfo:     \r\n"
                        + resp2.getLraInfo());
                System.out.println("NotBefore:   "
                        + resp2.getNotBefore());
                System.out.println("NotAfter:    " + resp2.getNotAfter());
            }else{
                // 签发失败
                System.out.println("sign execute failed. result: "
                        + resp2.getDetailErrMsg());
            }            
            
        }
        catch (RaApiException e)
        {
            // Client errors from the second part are printed only; main still returns normally.
            e.printStackTrace();
        }
    }
}
