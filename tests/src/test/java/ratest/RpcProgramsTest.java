/*
 * Runs the RPC module's console programs in child JVMs through StandIn.runJava against the server
 * stub and checks what they print. Each input string answers one prompt in turn, an empty string
 * sending a bare line. The arrays follow the exact prompt order of TestClient and EIDTestClient,
 * so an added or removed prompt shifts every later answer. adminSerial, read once from the stub's
 * CA, is the admin certificate serial EIDTestClient must be given to succeed.
 */
package ratest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zentafen.ra.rpc.client.CaliteUser;
import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.constant.ReviewType;

/**
 * The 002_rpc console programs, started as the README starts them and answered at their prompts.
 */
public class RpcProgramsTest {
	private static String adminSerial;

	@BeforeClass
	public static void start() throws Exception {
		adminSerial = StandIn.start().getCa().getAdminSerial().toString();
	}

	@Test
	public void testClientRegisterReviewSignQuery() throws Exception {
		// The two arguments are the kra.properties and reg.properties paths.
		String out = StandIn.runJava("002_rpc", "com.zentafen.ra.rpc.client.test.TestClient",
				new String[] { StandIn.path("002_rpc/config/kra.properties"),
						StandIn.path("002_rpc/config/reg.properties") }, new String[] { "", "",
						"1", "", "", "", "", "9", "y", "11", "", "", "", "99", "87", "88", "", "",
						"0" });
		// The eight-digit id is captured so the later lines can be checked for that same user.
		Matcher m = Pattern.compile("certApply execute successfully. userId: (\\d{8})").matcher(out);
		assertTrue(out, m.find());
		assertTrue(out, out.contains("Now user status: 待签发(1002)"));
		assertTrue(out, out.contains("'" + m.group(1) + "' current user status: 已签发(2000)"));
		assertTrue(out, Pattern.compile("serial number1 +: \\d+\\([0-9a-f]+\\)").matcher(out).find());
		// a batch of 88 without answers deletes the current user once, then ends
		assertTrue(out, out.contains("User '" + m.group(1) + "' delete successfully."));
		assertFalse(out, out.contains("delete failed"));
		assertTrue(out, out.contains("Success/Failed: 1/0"));
	}

	@Test
	public void testAllSuiteRevokesAndReportsFailures() throws Exception {
		// TestAll acts on user 10000050, registered and issued here
		RaApiClient client = new RaApiClient(StandIn.path("002_rpc/config/kra.properties"), "/user",
				"user");
		client.init();
		int id = 0;
		// Registers users until the server's id sequence reaches 10000050; if it is already past
		// that, the loop runs once and the equality check fails.
		while (id < 10000050) {
			CaliteUser u = new CaliteUser();
			u.setUserName("批量");
			id = client.certApply("userCert2", u);
		}
		assertEquals(10000050, id);
		client.review(new CaliteUser("10000050"), ReviewType.ACCEPT);
		client.sign(new CaliteUser("10000050"), ReqType.CMP, null, LraType.PKCS7_A_PFX);
		final File work = new File("target/calite-work");
		// The settings folder is created beneath the working directory the suite is started in,
		// and kra.properties and fsm.xml are copied into it.
		File settings = new File(work, "D:/java/calite_test");
		settings.mkdirs();
		for (String name : new String[] { "kra.properties", "fsm.xml" }) {
			Files.copy(new File(StandIn.path("002_rpc/config/" + name)).toPath(), new File(settings,
					name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		final String[] out = new String[1];
		// captureOut collects this JVM's System.out, where the in-process stub's served calls
		// appear; out[0] holds the child's own output.
		String served = StandIn.captureOut(new Runnable() {
			public void run() {
				try {
					out[0] = StandIn.runJava(work, "002_rpc", "junit.textui.TestRunner",
							new String[] { "com.zentafen.ra.rpc.client.test.TestAll" }, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(served, served.contains("/certAdmin.userCert.revoke_cert 10000050 -> RPC_OK"));
		// the fixed device serial was never issued: that call fails the suite
		assertTrue(out[0], out[0].contains("FAILURES!!!")
				&& out[0].contains("testCaliteRevokeDevCert(com.zentafen.ra.rpc.client.test.TestAll)"));
	}

	@Test
	public void eidTestClientAllCombinedRequests() throws Exception {
		// The answers are two bare lines, the admin serial, then a bare line; the second run gives
		// serial 1234 and expects the admin-not-registered failure.
		String out = StandIn.runJava("002_rpc", "com.zentafen.ra.rpc.client.test.EIDTestClient",
				null, new String[] { "", "", adminSerial, "" });
		assertTrue(out, out.contains("证书废除(原因为4)成功") && out.contains("测试全部成功!"));

		out = StandIn.runJava("002_rpc", "com.zentafen.ra.rpc.client.test.EIDTestClient", null,
				new String[] { "", "", "1234", "" });
		assertTrue(out, out.contains("'证书签发'测试失败: 管理员证书未登记"));
	}
}
