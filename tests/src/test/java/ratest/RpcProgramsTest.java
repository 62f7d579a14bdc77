package ratest;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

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
		String out = StandIn.runJava("002_rpc", "com.zentafen.ra.rpc.client.test.TestClient",
				new String[] { StandIn.path("002_rpc/config/kra.properties"),
						StandIn.path("002_rpc/config/reg.properties") }, new String[] { "", "",
						"1", "", "", "", "", "9", "y", "11", "", "", "", "99", "0" });
		Matcher m = Pattern.compile("certApply execute successfully. userId: (\\d{8})").matcher(out);
		assertTrue(out, m.find());
		assertTrue(out, out.contains("Now user status: 待签发(1002)"));
		assertTrue(out, out.contains("'" + m.group(1) + "' current user status: 已签发(2000)"));
		assertTrue(out, Pattern.compile("serial number1 +: \\d+\\([0-9a-f]+\\)").matcher(out).find());
	}

	@Test
	public void eidTestClientAllCombinedRequests() throws Exception {
		String out = StandIn.runJava("002_rpc", "com.zentafen.ra.rpc.client.test.EIDTestClient",
				null, new String[] { "", "", adminSerial, "" });
		assertTrue(out, out.contains("证书废除(原因为4)成功") && out.contains("测试全部成功!"));

		out = StandIn.runJava("002_rpc", "com.zentafen.ra.rpc.client.test.EIDTestClient", null,
				new String[] { "", "", "1234", "" });
		assertTrue(out, out.contains("'证书签发'测试失败: 管理员证书未登记"));
	}
}
