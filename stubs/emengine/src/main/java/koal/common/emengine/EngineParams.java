package koal.common.emengine;

/**
 * STAND-IN of the encryption machine SDK (not the real device SDK): one kind of engine offered.
 */
public class EngineParams {
	private int typeId;

	private String desc;

	EngineParams(int typeId, String desc) {
		this.typeId = typeId;
		this.desc = desc;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getDesc() {
		return desc;
	}
}
