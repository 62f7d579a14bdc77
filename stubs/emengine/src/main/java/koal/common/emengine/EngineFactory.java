package koal.common.emengine;

/**
 * STAND-IN of the encryption machine SDK (not the real device SDK). It offers one engine that
 * makes keys and requests in software instead of on a device.
 */
public class EngineFactory {
	public static final int SOFT_ENGINE = 1;

	public static EngineParams[] enumEngineParam() {
		return new EngineParams[] { new EngineParams(SOFT_ENGINE, "加密机替身(软件实现)") };
	}

	public static Engine getEngine(InitParams params) throws EMException {
		if (params.getEMType() != SOFT_ENGINE) {
			throw new EMException("engine type not set");
		}
		return new Engine();
	}
}
