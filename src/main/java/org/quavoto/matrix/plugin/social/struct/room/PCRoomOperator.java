/*
 * Packs room moderation flags into two 32-bit words, a low word and a high word, with each
 * OPERATOR_FLAG constant giving a bit position. Instances set and test single bits through the
 * helper methods, which reject positions outside 0 to 31. The static is* methods test a raw low
 * word directly, so a received word can be checked without building an object.
 */
package org.quavoto.matrix.plugin.social.struct.room;

public class PCRoomOperator {
	
	public static final int OPERATOR_FLAG_DONTTALK_BY_USER = 0;
	public static final int OPERATOR_FLAG_DONTTALK_BY_HOST = 1;
	public static final int OPERATOR_FLAG_KICKOFF_BY_USER = 2;
	public static final int OPERATOR_FLAG_KICKOFF_BY_HOST = 3;
	public static final int OPERATOR_FLAG_TEXT_LIMITED = 4;
	public static final int OPERATOR_FLAG_TEXT_UNLIMITED = 5;
	public static final int OPERATOR_FLAG_TEXT_PRIVATE = 6;
	public static final int OPERATOR_FLAG_ENTRY_FULLROOM = 7;
	
	public static final int OPERATOR_FLAG_APPOINT_ADMIN = 8;	
	public static final int OPERATOR_FLAG_KICKOFF_BY_PROP = 13;	
	public static final int OPERATOR_FLAG_DONTTALK_BY_PROP = 14;	
	public static final int OPERATOR_FLAG_CORBET = 15;	
	public static final int OPERATOR_FLAG_LADDER = 16;
	public static final int OPERATOR_FLAG_FLY_SCREEN = 17;
	
	private int mOperatorH;
	private int mOperatorL;
	/**
	 * The high word comes first in the argument order, the reverse of the L/H order used
	 * elsewhere.
	 */
	public PCRoomOperator(int operatorH,int operatorL) {
		this.mOperatorH = operatorH;
		this.mOperatorL = operatorL;
	}
	/**
	 * Both words start at 0, so every flag begins cleared.
	 */
	public PCRoomOperator() {}
	public int getOperatorH() {
		return mOperatorH;
	}
	public int getOperatorL() {
		return mOperatorL;
	}
	
	//--------------OperatorL----------------
	public void setPrivateFlag(boolean flag) throws Exception{
		// Sets bit 6 of the low word. For example, on a fresh object, setPrivateFlag(true) makes
		// getOperatorL() return 0x40.
		setFlagToL(OPERATOR_FLAG_TEXT_PRIVATE, flag);
	}
	
	public boolean isPrivateFlag() throws Exception{
		return getFlagFromL(OPERATOR_FLAG_TEXT_PRIVATE);
	}
	
	public void setLimitedTextFlag(boolean flag) throws Exception{
		setFlagToL(OPERATOR_FLAG_TEXT_LIMITED,flag);
	}
	
	public boolean isLimitedTexFlag() throws Exception{
		return getFlagFromL(OPERATOR_FLAG_TEXT_LIMITED);
	}
	
	public void setUnlimitedTextFlag(boolean flag) throws Exception{
		setFlagToL(OPERATOR_FLAG_TEXT_UNLIMITED,flag);
	}
	
	public boolean isUnlimitedTextFlag() throws Exception{
		return getFlagFromL(OPERATOR_FLAG_TEXT_UNLIMITED);
	}
	
	public void setCorbetFlag(boolean flag) throws Exception{
		setFlagToL(OPERATOR_FLAG_CORBET, flag);
	}
	
	public boolean isCorbetFlag() throws Exception{
		return getFlagFromL(OPERATOR_FLAG_CORBET);
	}
	 
	//--------------OperatorL---------------	
	
	private void setFlagToL(int pos , boolean bFlag)throws Exception{
		// The range check is needed because Java uses only the low five bits of an int shift
		// count, so 1 << 32 equals 1 and would silently change bit 0. The check throws
		// RuntimeException even though the method declares Exception.
		if(pos < 0 || pos >= 32){
			throw new RuntimeException("Flag position error.");
		}
		if(bFlag){
			this.mOperatorL |= (1<<pos);
		}else{
			// Clears only the chosen bit by ANDing with the inverted mask. For example, 0x70 with
			// pos 4 becomes 0x60.
			this.mOperatorL &= ~(1 << pos);
		}
	}
	
	/**
	 * Same bounds rule as setFlagToL, then tests a single bit of the low word.
	 */
	private boolean getFlagFromL(int pos) throws Exception{
		if(pos < 0 || pos >= 32){
			throw new RuntimeException("Flag position error.");
		}
		return (mOperatorL& (1 << pos)) != 0;
	}
	
	/**
	 * The high-word helpers are protected, and no public method here reads or writes high-word
	 * flags, so only subclasses or same-package code use them.
	 */
	protected void setFlagToH(int pos , boolean bFlag)throws Exception{
		if(pos < 0 || pos >= 32){
			throw new RuntimeException("Flag position error.");
		}
		if(bFlag){
			this.mOperatorH |= (1<<pos);
		}else{
			this.mOperatorH &= ~(1 << pos);
		}
	}
	
	protected boolean getFlagFromH(int pos) throws Exception{
		if(pos < 0 || pos >= 32){
			throw new RuntimeException("Flag position error.");
		}
		return (mOperatorH& (1 << pos)) != 0;
	}
	
	/**
	 * True if any of bits 0, 1 or 14 is set. For example, 0x4000 gives true and 0x0004 gives
	 * false. Every flag constant used here is inside 0 to 31, so no range check is needed.
	 */
	public static boolean isNoSay(int operatorL){
		return ((operatorL & (1<<OPERATOR_FLAG_DONTTALK_BY_PROP)) != 0) 
				|| ((operatorL & (1<<OPERATOR_FLAG_DONTTALK_BY_HOST)) != 0) 
				|| ((operatorL & (1<<OPERATOR_FLAG_DONTTALK_BY_USER)) != 0); 
	}
	
	/**
	 * Tests bits 2, 3 and 13. For example, 0x000C sets both bits 2 and 3 and gives true.
	 */
	public static boolean isKickOff(int operatorL){
		return ((operatorL & (1<<OPERATOR_FLAG_KICKOFF_BY_USER)) != 0)
				|| ((operatorL & (1<<OPERATOR_FLAG_KICKOFF_BY_HOST)) != 0) 
				|| ((operatorL & (1<<OPERATOR_FLAG_KICKOFF_BY_PROP)) != 0); 
	} 
	
	public static boolean isCorbet(int operatorL){
		return ((operatorL & (1<<OPERATOR_FLAG_CORBET)) != 0);
	}

	/**
	 * Tests bit 17, the mask 0x20000.
	 */
	public static boolean isPropFlyScreen(int operatorL){
		return ((operatorL & (1<<OPERATOR_FLAG_FLY_SCREEN)) != 0);
	}

}
