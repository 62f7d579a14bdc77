package koal.common.emengine;

/**
 * STAND-IN of the encryption machine SDK (not the real device SDK): engine settings. The address
 * is only carried; the stand-in opens no connection.
 */
public class InitParams {
	private int emType = -1;

	private String emIp;

	private int emPort;

	public void setEMType(int emType) throws EMException {
		if (emType != EngineFactory.SOFT_ENGINE) {
			throw new EMException("unknown engine type " + emType);
		}
		this.emType = emType;
	}

	public int getEMType() {
		return emType;
	}

	public void setEMIp(String emIp) {
		this.emIp = emIp;
	}

	public void setEMPort(int emPort) {
		this.emPort = emPort;
	}

}
