/*
 * Holds the settings of the remote RPC service in one Properties map, filled either from a
 * properties file through load(String) or from a KraConfig object through load(KraConfig), and
 * read back through typed getters. Both load paths first check that the required keys are present,
 * then call loadAuthCert. loadAuthCert decodes the Base64 certificate text into authCert and
 * passes it, together with the service URL, to AdminCertSaver. The file path needs the URL to be
 * given. The KraConfig path builds the URL from the IP, protocol, port and servlet name, so it
 * must set those keys before it calls loadAuthCert.
 */
package com.zentafen.ra.rpc.client.config;

import com.zentafen.common.file.FileTools;
import com.zentafen.common.util.Base64;
import com.zentafen.common.util.MiscUtil;
import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.AdminCertSaver;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 以属性形式表示远程服务配置.
 * 这个类可以由properties文件或KraConfig加载.
 */
public class KraProperties {
	/**
	 * Records load failures before they are rethrown as ConfigException.
	 */
	private Log mLog = LogFactory.getLog(KraProperties.class); 
	
	/**
	 * Backing store for every setting. Each getter and setter uses one of the keys below, and a
	 * key that was never set reads as null.
	 */
	protected Properties propsKra = new Properties();
	
	// 以下是属性定义
	protected static final String PROPS_SERVICE_URL = "kra.props.rpc.service.url";
	/**
	 * Only setServiceProtocolHttps writes this key in code, and it writes either "http" or
	 * "https". A properties file may hold any text here.
	 */
	protected static final String PROPS_SERVICE_PROTOCOL = "kra.props.service.protocol";
	protected static final String PROPS_SERVICE_IP = "kra.props.rpc.service.ip";	
	protected static final String PROPS_SERVICE_PORT= "kra.props.rpc.service.port";
	/**
	 * Servlet name that load(KraConfig) appends after "/servlet/" when it builds the URL.
	 */
	protected static final String PROPS_SERVICE_NAME = "kra.props.rpc.service.name";
	
	/**
	 * The constructor sets this to "true", so Base64 stays on unless a file or setBase64Service
	 * overrides it.
	 */
	protected static final String PROPS_SERVICE_USE_BASE64 = "kra.props.rpc.service.base64";
	protected static final String PROPS_CLIENT_ENCODING_CHARSET = "kra.props.rpc.client.encoding";
	
	/**
	 * Path returned by getRaConfigPath. Nothing here reads the file.
	 */
	protected static final String PROPS_RA_CONFIG = "kra.props.ra.config";
	/**
	 * Read by isRaConfigEncrypted; a missing or unparsable value reads as false.
	 */
	protected static final String PROPS_RA_CONFIG_ENCRYPTED = "kra.props.ra.config.encrypted";
	protected static final String PROPS_FSM_CONFIG = "kra.props.fsm.config";
	
	protected static final String PROPS_LOG_FILE = "kra.props.koal.log.util.file";
	protected static final String PROPS_LOG_LEVEL = "kra.props.koal.log.util.level";
	protected static final String PROPS_LOG_MAX_SIZE = "kra.props.koal.log.util.maxsize";
	
	/**
	 * Read by isAuthEnable, which defaults to false.
	 */
	protected static final String PROPS_AUTH_ENABLE = "kra.props.auth.enable";
	/**
	 * Base64 certificate text. It is decoded only in loadAuthCert, and it is required when
	 * load(KraConfig) finds the protocol "http".
	 */
	protected static final String PROPS_AUTH_CERT = "kra.props.auth.certificate";	
	/**
	 * Read back by getAuthSvsAddr and getAuthSvsPort.
	 */
	protected static final String PROPS_AUTH_SVS_IP = "kra.props.auth.svs.ip";
	protected static final String PROPS_AUTH_SVS_PORT = "kra.props.auth.svs.port";
	
	/**
	 * Required, together with the password key below, when load(KraConfig) finds the protocol
	 * "https".
	 */
	protected static final String PROPS_SERVICE_KEYSTORE_PATH = "kra.props.service.keytstore_path"; // https 服务端密钥文件
	protected static final String PROPS_SERVICE_PASSWORD = "kra.props.service.keystore_password";   // https 服务端密码
	
	// 客户端授权信息	
	protected X509Certificate authCert = null;	
	
	/**
	 * Sets the only default, so isBase64Service reads true on a fresh instance.
	 */
	public KraProperties() {
		propsKra.setProperty(PROPS_SERVICE_USE_BASE64, "true");
	}
	
	/** 从文件加载远程服务配置
	 * 
	 * @param filePath 配置文件路径
	 * @throws ConfigException  配置文件加载失败
	 */
	public void load(String filePath) throws ConfigException {
		// Declared outside the try block so the finally block can close the stream that was
		// opened.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			// Properties.load adds keys to the map and replaces existing ones. Keys the file lacks
			// keep their values, such as the Base64 default.
			propsKra.load(fis);
		} catch (Exception e) {
			mLog.error("Can't open the file '" + filePath + "'. reason: " + e.getMessage());
			// Any failure, such as a missing file or a malformed escape, surfaces as
			// ConfigException with the cause attached.
			throw new ConfigException("Failed to load the kra properties.", e);
		} finally {
			// Runs on both the success path and the failure path, so the file handle is released
			// before any check below.
			FileTools.iStreamClose(fis);
		}
		
		// The URL is the only key this path requires. It must be present before loadAuthCert runs,
		// because loadAuthCert passes it to AdminCertSaver.
		checkProps(PROPS_SERVICE_URL);
		loadAuthCert();
	}
	
	/**
	 * Throws ConfigException naming the key when StringUtils.isEmptyStringWithTrim judges its
	 * value empty, and returns quietly otherwise.
	 */
	protected void checkProps(String propsName) throws ConfigException {
		String propsValue = propsKra.getProperty(propsName);
		if (StringUtils.isEmptyStringWithTrim(propsValue)) {
			throw new ConfigException("没有配置 '" + propsName + "'");
		}
	}
	
	/**
	 * 从内置字符串中加载客户端授权证书
	 * 
	 * @throws ConfigException
	 */
	protected void loadAuthCert() throws ConfigException {
		// When no certificate text is set, the method does nothing and authCert keeps whatever
		// value it already had.
		String szAuthCert = propsKra.getProperty(PROPS_AUTH_CERT);
		if (!StringUtils.isEmptyStringWithTrim(szAuthCert)) {
			try {
				// The text is turned into bytes with the platform charset, Base64-decoded, and
				// parsed as a single X.509 certificate.
				ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(szAuthCert.getBytes())); 
				
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				// authCert is replaced only when parsing succeeds.
				authCert = (X509Certificate) certFactory.generateCertificate(bais);
				
				String serviceUrl = propsKra.getProperty(PROPS_SERVICE_URL); 
				// Uses the URL currently in the map. For load(KraConfig) this is the URL just
				// built at the end of that method.
				AdminCertSaver.saveCert(serviceUrl, authCert);
			} catch (Exception e) {
				// Decode, parse and save failures all end here. If only the save failed, authCert
				// already holds the new certificate.
				mLog.error("Failed to load client certificate: " + e.getMessage(), e);
				throw new ConfigException("Failed to load client certificate: " + e.getMessage(), e);
			}			
		}
	}
	
	/**
	 * 已经加载的参数信息, 重新设置
	 * @param kraParam 参数
	 * @throws ConfigException 参数不符合要求
	 */
	public void load(KraConfig kraParam) throws ConfigException {
		
		// Every string getter here must return non-null, or setProperty throws; only the admin
		// certificate may be null (none, as for https). The port is an int, so any value, even 0,
		// passes checkProps.
		setServiceIp(kraParam.getServiceIp());
		// The empty string stands in for null because setProperty rejects null. loadAuthCert then
		// skips decoding, but an "http" setup still fails the certificate check below.
		setAuthCertificate(kraParam.getAuthCertificate() == null ? "" : kraParam.getAuthCertificate());
		setLogFilePath(kraParam.getLogFilePath());
		setLogLevel(kraParam.getLogLevel());
		setLogMaxSize(kraParam.getLogMaxsize());		
		// Writes a lowercase "http" or "https", which the equals tests below rely on.
		setServiceProtocolHttps(kraParam.isHttps());
		setServicePort(kraParam.getPort());
		setHttpRpcServlet(kraParam.getHttpRpcServlet());
		
		// For http the keystore keys are left as they were, including any values loaded earlier.
		if (kraParam.isHttps()) {
			setServiceKeyStorePath(kraParam.getKeytstorePath());
			setServiceKeyStorePassword(kraParam.getKeystorePassword());
		}
		
		checkProps(PROPS_SERVICE_IP);	
		checkProps(PROPS_SERVICE_PROTOCOL);
		checkProps(PROPS_SERVICE_PORT);
		checkProps(PROPS_SERVICE_NAME);

        String ip = propsKra.getProperty(PROPS_SERVICE_IP);
		String protocol = propsKra.getProperty(PROPS_SERVICE_PROTOCOL);
		
		// With the protocol from setServiceProtocolHttps, exactly one branch applies. https
		// requires the keystore path and password, and http requires the client certificate text.
		if(protocol.equalsIgnoreCase("https")){ 
			checkProps(PROPS_SERVICE_KEYSTORE_PATH);
			checkProps(PROPS_SERVICE_PASSWORD);
		}else if(protocol.equals("http")){
			checkProps(PROPS_AUTH_CERT);
		}
		// The port is compared as text: setServicePort stored it as a decimal string such as
		// "443".
		String port = getServicePort();
		String httpRpcServlet=getHttpRpcServlet();

		// 动态产生
		String url = null;
		// A full URL given as the IP wins, and the port and servlet name are ignored.
		if (ip.startsWith("http://") || ip.startsWith("https://") 
				) {
			url = ip;
		} else if (protocol.equals("http") && "80".equals(port) 
				|| protocol.equals("https") && "443".equals(port)) {
			url = protocol + "://" + ip + "/servlet/" + httpRpcServlet;
		} else {
			url = protocol + "://" + ip + ":" + port + "/servlet/" + httpRpcServlet;
		}
		
		// Replaces any URL from an earlier file load, so getServiceUrl reflects the KraConfig
		// values.
		propsKra.setProperty(PROPS_SERVICE_URL, url);
		
		// Runs last so that AdminCertSaver receives the URL built just above.
		loadAuthCert();
	}
	
	/** 获取远程服务使用的协议
	 * 
	 * @return 协议名	 
	 */
	public String getServiceProtocol() {
		return propsKra.getProperty(PROPS_SERVICE_PROTOCOL);
	}
	
	/**获取远程服务端口
	 * @return 端口	
	 */
	public String getServicePort() {
		return propsKra.getProperty(PROPS_SERVICE_PORT);
	}
	
	public void setServicePort(int port) {
		// Stored as decimal text, so any int, including 0 or a negative number, is accepted.
		propsKra.setProperty(PROPS_SERVICE_PORT, String.valueOf(port));
	}
	
	public void setServiceProtocolHttps(boolean bHttps){
	    if(bHttps)
	        propsKra.setProperty(PROPS_SERVICE_PROTOCOL, "https");
	    else
	        propsKra.setProperty(PROPS_SERVICE_PROTOCOL, "http");
	}
	
	/**
	 * 获取用于构建SSL体系的keystore文件路径
	 * @return keystore文件路径
	 */
	public String getServiceKeyStorePath() {
		return propsKra.getProperty(PROPS_SERVICE_KEYSTORE_PATH);
	}
	
	/**
	 * 设置用于构建SSL体系的keystore文件路径
	 * @param serviceKeyStorePath keystore文件路径
	 */
	public void setServiceKeyStorePath(String serviceKeyStorePath) {
		propsKra.setProperty(PROPS_SERVICE_KEYSTORE_PATH, serviceKeyStorePath);
	}
	
	/**
	 * 获取访问用于构建SSL体系的keystore文件密码
	 * @return keystore文件密码
	 */
	public String getServiceKeyStorePassword() {
		return propsKra.getProperty(PROPS_SERVICE_PASSWORD);
	}
	
	/**
	 * 设置访问用于构建SSL体系的keystore文件密码
	 * @param serviceKeyStorePassword keystore文件密码
	 */
	public void setServiceKeyStorePassword(String serviceKeyStorePassword) {
		propsKra.setProperty(PROPS_SERVICE_PASSWORD, serviceKeyStorePassword);
	}
	
	/** 获取远程服务访问路径.
	 * 
	 * @return URL
	 */
	public String getServiceUrl() {
		return propsKra.getProperty(PROPS_SERVICE_URL);
	}
	
	/** 是否使用Base64编码数据请求.
	 * 默认使用Base64编码
	 * 
	 * @return true / false
	 */
	public boolean isBase64Service() {
		// A missing or unparsable value falls back to false, but the constructor default makes a
		// fresh instance read true.
		return MiscUtil.parseBoolean(propsKra.getProperty(PROPS_SERVICE_USE_BASE64), false);
	}
	
	public void setBase64Service(boolean bBase64Service) {
		propsKra.setProperty(PROPS_SERVICE_USE_BASE64, String.valueOf(bBase64Service));
	}
	
	/** 获取客户端使用的字符串编码格式.
	 *  
	 * @return 字符集
	 */
	public String getClientEncoding() {
		return propsKra.getProperty(PROPS_CLIENT_ENCODING_CHARSET);
	}
	
	/** 设置客户端使用的字符串编码格式.
	 * 
	 * @param clientEncoding
	 */
	public void setClientEncoding(String clientEncoding) {
		propsKra.setProperty(PROPS_CLIENT_ENCODING_CHARSET, clientEncoding);
	}
	
	/** RA系统配置文件路径
	 * 
	 * @return 配置文件路径
	 */
	public String getRaConfigPath() {
		return propsKra.getProperty(PROPS_RA_CONFIG);
	}	
	
	/**
	 * RA系统配置文件是否加密
	 * 
	 * @return true / false
	 */
	public boolean isRaConfigEncrypted() {
		return MiscUtil.parseBoolean(propsKra.getProperty(PROPS_RA_CONFIG_ENCRYPTED), false);
	}
	
	/**
	 * 客户日志文件位置
	 * 
	 * @return 日志文件
	 */
	public String getLogFilePath() {
		return propsKra.getProperty(PROPS_LOG_FILE);
	}	
	
	public void setLogFilePath(String logFilePath) {
		propsKra.setProperty(PROPS_LOG_FILE, logFilePath);
	}
	
	/**
	 * 客户日志级别
	 * 
	 * @return 日志级别
	 */
	public String getLogLevel() {
		return propsKra.getProperty(PROPS_LOG_LEVEL);
	}	
	
	public void setLogLevel(String logLevel) {
		propsKra.setProperty(PROPS_LOG_LEVEL, logLevel);
	}
	
	/**
	 * 获取日志文件的最大长度
	 * @return 日志文件最大长度
	 */
	public String getLogMaxSize() {
		return propsKra.getProperty(PROPS_LOG_MAX_SIZE);
	}	
	
	public void setLogMaxSize(String logMaxSize) {
		propsKra.setProperty(PROPS_LOG_MAX_SIZE, logMaxSize);
	}
	
    /**
     * 流程处理配置文件位置
     * @return
     */
    public String getFsmConfigPath() {
        return propsKra.getProperty(PROPS_FSM_CONFIG);
    }   	
	
	/**
	 * 客户端证书认证是否开启
	 * @return true /false 开启 / 关闭
	 */
	public boolean isAuthEnable() {
      return MiscUtil.parseBoolean(propsKra.getProperty(PROPS_AUTH_ENABLE), false);
	}
	
	/**
	 * 获取客户端授权证书
	 * 
	 * @return 客户端授权证书
	 */
	public X509Certificate getAuthCert() {
		return authCert;
	}
	
	/**
	 * 获取签名服务器地址
	 * 
	 * @return 地址
	 */
	public String getAuthSvsAddr() {
		return propsKra.getProperty(PROPS_AUTH_SVS_IP);
	}	
	
	/**
	 * 获取签名服务器端口	
	 * 
	 * @return 端口
	 */
	public int getAuthSvsPort() {
		// The stored text is converted with MiscUtil.parseInt.
		return MiscUtil.parseInt(propsKra.getProperty(PROPS_AUTH_SVS_PORT));
	}
	
	/**
	 * Stores the text only. Parsing waits until the next loadAuthCert call.
	 */
	public void setAuthCertificate(String cert) {
		propsKra.setProperty(PROPS_AUTH_CERT, cert);
	}
	
	public void setServiceIp(String serviceIp){
		propsKra.setProperty(PROPS_SERVICE_IP, serviceIp);
	}
	
	/**
	 * Stored under the service-name key, which load(KraConfig) requires and uses as the last
	 * segment of the URL.
	 */
	public void setHttpRpcServlet(String httpRpcServlet){
		propsKra.setProperty(PROPS_SERVICE_NAME, httpRpcServlet);
	}
	
	public String getHttpRpcServlet() {
		return propsKra.getProperty(PROPS_SERVICE_NAME);
	}

}
