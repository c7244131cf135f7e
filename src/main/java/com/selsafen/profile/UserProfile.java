/*
 * Holds one account's settings as plain fields: user name and password, registrar host and port,
 * an optional outbound host and port behind an on/off flag, an opcode and a realm. SipEngine,
 * SipCallSession and SipRegistrar each get one from SipSettings.buildProfile and read it when they
 * are built.
 */
package com.selsafen.profile;

public class UserProfile {

	private String userName;
	private int port;
	private String host;
	private String password;
	private String outBound;
	/**
	 * Both ports stay 0 until they are set, like port.
	 */
	private int smsPort, outBoundPort;
	private String smsHost;
	private boolean outBoundEnabled;
	private String opCode;
	private String realm;

	public String getOutBound() {
		return outBound;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setOutBound(String outBound) {
		this.outBound = outBound;
	}

	/**
	 * SipEngine.startSipStack applies outBound and outBoundPort only while this is true, and
	 * clears the outbound setting when it is false.
	 */
	public void setOutBoundEnabled(boolean isOutBound) {
		this.outBoundEnabled = isOutBound;
	}

	public void setOutBoundPort(int outBoundPort) {
		this.outBoundPort = outBoundPort;
	}

	/**
	 * SipCallSession copies this value into an opcode header on each outgoing call, and
	 * SipRegistrar passes it to its registration agent before registering.
	 */
	public void setOpCode(String opCode) {
		this.opCode = opCode;
	}

	public boolean isOutBoundEnabled() {
		return outBoundEnabled;
	}

	public String getOpCode() {
		return opCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Passed, together with the user name and password, to each registration agent and to each
	 * outgoing call dialog.
	 */
	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getUserName() {
		return userName;
	}

	public int getOutBoundPort() {
		return outBoundPort;
	}

	public String getRealm() {
		return realm;
	}

	@Override
	public String toString() {
		return "UserProfile [userName=" + userName + ", password=" + password
				+ ", host=" + host + ", port=" + port + ", smsHost=" + smsHost
				+ ", smsPort=" + smsPort + ", outBound=" + outBound
				+ ", outBoundPort=" + outBoundPort + ", isOutBound="
				+ outBoundEnabled + ", opCode=" + opCode + ", realm=" + realm
				+ "]";
	}

}
