/*
 * Runs one test thread that repeatedly creates a random user and drives it through a full
 * certificate lifecycle on the shared client in TestClient. The steps are apply, review, sign,
 * update, re-review, subject update, optional recovery, postpone, freeze, unfreeze and revoke.
 * After each step it queries the user by id and prints a separator line. An iteration counts as a
 * success only if every step returns without throwing. The caller sets certType, lraType,
 * nLoopCount and bErrorExit before start() and can then poll isFinished() and read the counters.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.constant.ReviewType;
import com.zentafen.ra.rpc.client.resp.QueryResp;

import java.util.Date;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

class TestAllThread extends Thread {
    
    public String certType = null;
    
    public LraType	lraType = null;
    
    /**
     * Number of lifecycle iterations; zero or less skips the loop and marks the thread finished at
     * once.
     */
    public int nLoopCount;
    
    /**
     * When true, the first failed iteration ends the loop; when false, failures are counted and
     * the loop goes on.
     */
    public boolean bErrorExit;
    
    public int nSuccess = 0;
    
    public int nFailed = 0;
    
    /**
     * Set only after the loop ends, either by running out of iterations or by an error break.
     */
    private boolean finished = false;
    
    /**
     * RA user id of the current iteration as text, overwritten on each pass.
     */
    private String userId;
    
    public void run() {        
        for (int n = 0; n < nLoopCount; ++n) {
            try {
                TestUser user = new TestUser();
                
                // The same eight random digits go into the name, email and SAN, so the three
                // values belong to one user.
                String randPadding = StringUtils.genRandomDec(8);
                user.addValue("USER_NAME", "TestUser" + randPadding);
                user.addValue("USER_CREY", "00");
                user.addValue("USER_EMAIL", "TestUser" + randPadding + "@Test.com");
                user.addValue("USER_IDNO", StringUtils.genRandomDec(18));
                user.addValue("USER_SANAME", "TestUser" + randPadding + "@Test.com");
                
                // certApply returns the numeric RA user id. Every later call identifies the user
                // only by this id, through new TestUser(userId).
                int raUserId = TestClient.client.certApply(certType, user);
                userId = String.valueOf(raUserId);

                TestClient.query(userId);
                printMsg("");

                // 审核证书申请
                TestClient.client.review(new TestUser(userId), ReviewType.ACCEPT);
                TestClient.query(userId);
                printMsg("");
                        
                // 下载证书
                TestClient.client.sign(new TestUser(userId), ReqType.PKCS10, TestClient.PKCS10_REQ, lraType);
                TestClient.query(userId);
                printMsg("");

                // 更新证书申请
                user = new TestUser(userId);
                // The update request carries just the id plus the changed email field.
                user.addValue("USER_EMAIL", "TestUser_UPDATED@Test.com");
                TestClient.client.userUpdate(user);
                TestClient.query(userId);
                printMsg("");
                        
                // 审核证书申请
                TestClient.client.review(new TestUser(userId), ReviewType.ACCEPT);
                TestClient.query(userId);
                printMsg("");
                        
                // 更新证书
                TestClient.client.updateSubject(new TestUser(userId), ReqType.PKCS10, TestClient.PKCS10_REQ, lraType);
                TestClient.query(userId);
                printMsg("");
                
                // Queried once, after the subject update. Both the encryption-certificate check
                // and the postpone date below read this same snapshot.
                QueryResp queryResp = TestClient.client.query(new TestUser(userId));
                
				// Recovery is attempted only for users that hold an encryption certificate; the
				// other steps run for every user.
				if (queryResp.getEncryptCert() != null) {
					// 恢复证书申请
					TestClient.client.recoverApply(new TestUser(userId));
					TestClient.query(userId);
					printMsg("");

					// 审核证书申请
					TestClient.client.review(new TestUser(userId), ReviewType.ACCEPT);
					TestClient.query(userId);
					printMsg("");

					// 恢复证书
					TestClient.client.recover(new TestUser(userId), ReqType.PKCS10, TestClient.PKCS10_REQ, lraType);
					TestClient.query(userId);
					printMsg("");
				}
                        
                // 续期证书申请
                Date certNotAfter = queryResp.getNotAfterObj();
                          
                // Pushes the snapshot's expiry forward by five days: 5 × 24 × 60 × 60 × 1000 =
                // 432,000,000 ms. The 5l literal makes the product long arithmetic.
                Date newCertNotAfter = new Date(certNotAfter.getTime() + 5l * 24 * 60 * 60 * 1000);
                TestClient.client.postponeApply(new TestUser(userId), newCertNotAfter);
                TestClient.query(userId);
                printMsg("");
                        
                // 审核证书申请
                TestClient.client.review(new TestUser(userId), ReviewType.ACCEPT);
                TestClient.query(userId);
                printMsg("");
                        
                // 续期证书
                TestClient.client.postpone(new TestUser(userId), lraType);
                TestClient.query(userId);
                printMsg("");
                        
                // 冻结证书申请
                TestClient.client.freezeApply(new TestUser(userId));
                TestClient.query(userId);
                printMsg("");

                // 审核证书申请
                TestClient.client.review(new TestUser(userId), ReviewType.ACCEPT);
                TestClient.query(userId);
                printMsg("");
                        
                // 冻结证书
                TestClient.client.freeze(new TestUser(userId));
                TestClient.query(userId);
                printMsg("");

                // 解冻证书申请
                TestClient.client.unfreezeApply(new TestUser(userId));
                TestClient.query(userId);
                printMsg("");

                // 审核证书申请
                TestClient.client.review(new TestUser(userId), ReviewType.ACCEPT);
                TestClient.query(userId);
                printMsg("");
                        
                // 解冻证书
                TestClient.client.unfreeze(new TestUser(userId));
                TestClient.query(userId);
                printMsg("");

                // 注销证书申请
                TestClient.client.revokeApply(new TestUser(userId));
                TestClient.query(userId);
                printMsg("");

                // 审核证书申请
                TestClient.client.review(new TestUser(userId), ReviewType.ACCEPT);
                TestClient.query(userId);
                printMsg("");
                       
                // 注销证书
                TestClient.client.revoke(new TestUser(userId));
                TestClient.query(userId);
                printMsg("");

                // 测试完毕
                printMsg("No. " + (n + 1) + " 测试成功.");
                printMsg("");
                        
                // Reached only if no step above threw.
                ++nSuccess;
            } catch (Exception e) {
                // Any step's exception ends this iteration right here, skipping the remaining
                // lifecycle steps for that user.
                ++nFailed;
                printMsg("No. " + (n + 1) + " 测试失败: " + e.getMessage());
                printMsg("");
                
                if (bErrorExit) {
                    break;
                }
            }
        }
        
        finished = true;
    }
    
    public boolean isFinished() {
        return finished;
    }
    
    /**
     * Prefixes the thread name so output from several test threads running in parallel can be told
     * apart.
     */
    public void printMsg(String msg) {
        System.out.println(Thread.currentThread().getName() + " ==> " + msg);
    }
}
