/*
 * Wraps a remote RA service behind one client object. The constructors only record where
 * configuration comes from: a properties file path, or a KraConfig built from explicit server,
 * port and keystore values. init() must succeed once before any business call; it loads the
 * properties, configures the log file and creates the KraStub that does the remote work. Each
 * business method builds a command carrying moduleId, fsmId and an activity name, stamps it with
 * the loaded service URL through setCommandUrl, and passes it with a fresh response object to one
 * of three bizHandle overloads. Those overloads check for nulls and initialization and then
 * delegate to the stub. Results come back from the filled response as a success flag, a parsed
 * user id, a list, or the response itself, while the dev certificate methods build anonymous
 * Command and Site objects instead of user-scoped commands.
 */
package com.zentafen.ra.rpc.client;

import com.zentafen.common.util.Base64;
import com.zentafen.common.util.MiscUtil;
import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.command.CertApplyCmd;
import com.zentafen.ra.rpc.client.command.FreezeApplyCmd;
import com.zentafen.ra.rpc.client.command.FreezeCertCmd;
import com.zentafen.ra.rpc.client.command.KeyUpdateApplyCmd;
import com.zentafen.ra.rpc.client.command.PostponeApplyCmd;
import com.zentafen.ra.rpc.client.command.PostponeCertCmd;
import com.zentafen.ra.rpc.client.command.QueryCmd;
import com.zentafen.ra.rpc.client.command.RecoverApplyCmd;
import com.zentafen.ra.rpc.client.command.RecoverCertCmd;
import com.zentafen.ra.rpc.client.command.ReissueApplyCmd;
import com.zentafen.ra.rpc.client.command.ReissueCmd;
import com.zentafen.ra.rpc.client.command.ReviewCmd;
import com.zentafen.ra.rpc.client.command.RevokeApplyCmd;
import com.zentafen.ra.rpc.client.command.RevokeCmd;
import com.zentafen.ra.rpc.client.command.SearchCmd;
import com.zentafen.ra.rpc.client.command.SignCmd;
import com.zentafen.ra.rpc.client.command.UnfreezeApplyCmd;
import com.zentafen.ra.rpc.client.command.UnfreezeCertCmd;
import com.zentafen.ra.rpc.client.command.UpdateKeyCmd;
import com.zentafen.ra.rpc.client.command.UpdateSubjectCmd;
import com.zentafen.ra.rpc.client.command.UserDeleteCmd;
import com.zentafen.ra.rpc.client.command.UserUpdateCmd;
import com.zentafen.ra.rpc.client.config.KraConfig;
import com.zentafen.ra.rpc.client.config.KraPropFactory;
import com.zentafen.ra.rpc.client.config.KraProperties;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.constant.CertType;
import com.zentafen.ra.rpc.client.constant.FsmId;
import com.zentafen.ra.rpc.client.constant.LogFileMaxSize;
import com.zentafen.ra.rpc.client.constant.LogLevel;
import com.zentafen.ra.rpc.client.constant.ModuleId;
import com.zentafen.ra.rpc.client.constant.RaRpcServlets;
import com.zentafen.ra.rpc.client.constant.ReviewType;
import com.zentafen.ra.rpc.client.resp.BaseResp;
import com.zentafen.ra.rpc.client.resp.IssueResp;
import com.zentafen.ra.rpc.client.resp.QueryResp;
import com.zentafen.ra.rpc.client.util.KraLogUtil;
import com.zentafen.ra.rpc.client.util.ResourceProperties;
import com.zentafen.security.pki.pkcs10.CertificationRequest;
import com.zentafen.webframe.form.WebForm;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * RA客户端API类
 * 所有的客户端接口均在此类中
 *
 */
public class RaApiClient {

    /**
     * Created per instance at construction, before init() hands the log settings to KraLogUtil; it
     * reports load and log-setup failures.
     */
    private Log mLog = LogFactory.getLog(RaApiClient.class);

    /** kra 属性文件路径 **/
    protected String kraPropsPath = null;
    /** 是否初始化完成 **/
    protected boolean bInitialized = false;
    /** kra属性 **/
    protected KraProperties kraProps = new KraProperties();
    /** kra服务对象 **/
    protected KraStub kraStub = null;
    /** 模块id **/
    protected String moduleId = null;
    /** 流程id **/
    protected String fsmId = null;
    /** kra配置 **/
    protected KraConfig kraConfig = null;


    // 打印API版本
    static {
        // Runs once when the class is loaded and prints a build banner to standard output,
        // independent of any log configuration.
        System.out.println("KOAL RACLIENT API VERSION: v3.3.11 build20111230");
    }

    /**
     * 构造函数
     * @param kraProperties
     *                属性文件路径
     * @param moduleId
     *                模块id
     * @param fsmId
     *                流程id
     */
    public RaApiClient(String kraProperties, String moduleId, String fsmId) {
        // Only stores the path; init() reads the file later, and relative log and keystore paths
        // are then resolved against this file's parent directory.
        this.kraPropsPath = kraProperties;
        this.moduleId = moduleId;
        this.fsmId = fsmId;
    }

    /**
     * 构造函数
     * @param kraConfig
     *                kra配置
     * @param moduleId
     *                模块id
     * @param fsmId
     *                流程id
     */
    public RaApiClient(KraConfig kraConfig, String moduleId, String fsmId) {
        // kraPropsPath is left null so init() loads properties from kraConfig and resolves
        // relative paths against the working directory '.'.
        this.moduleId = moduleId;
        this.fsmId = fsmId;
        this.kraPropsPath = null;
        this.kraConfig = kraConfig;
    }

    /**
     * 构造函数
     * @param kraProperties
     *                属性文件路径
     * @param moduleId
     *                模块id
     * @param fsmId
     *                流程id
     */
    public RaApiClient(String kraProperties, ModuleId moduleId, FsmId fsmId) {
        // Delegates with the module id string and the FsmId's toString() form; a null moduleId or
        // fsmId throws NullPointerException here, before any field is set.
        this(kraProperties, moduleId.getModuleId(), fsmId.toString());
    }

    /**
     * 构造函数
     * @param kraConfig
     *                kra配置
     * @param moduleId
     *                模块id
     * @param fsmId
     *                流程id
     */
    public RaApiClient(KraConfig kraConfig, ModuleId moduleId, FsmId fsmId) {
        // Same conversion as the file-path variant, but the configuration object is kept instead
        // of a path.
        this(kraConfig, moduleId.getModuleId(), fsmId.toString());
    }

    /**
     * 构造函数
     * @param serviceIp
     *                kra服务器ip
     * @param port
     *                端口
     * @param appName
     *                应用名
     * 
     * @param keyStorePath
     *                keystore路径
     * @param keyStorePasswd
     *                keystore密码
     * @throws RaApiException
     *                 异常
     */
    public RaApiClient(String serviceIp, int port, String appName,
            String keyStorePath, String keyStorePasswd) throws RaApiException {

        // With a non-blank appName, serviceIp is replaced by a full https servlet URL whose first
        // path segment is the app name; with a blank appName the raw host is passed on unchanged.
        // For example host 'h', port 8443 and app 'ra' give host h, port 8443 and path
        // '/ra/servlet/SecureRpcServlet'.
        if (!StringUtils.isEmptyStringWithTrim(appName)) {
            // Port 443 is left out of the URL because it is the https default; any other port is
            // written after a colon.
            if (port != 443) {
                serviceIp = "https://" + serviceIp + ":" + port + "/" + appName
                        + "/servlet/SecureRpcServlet";
            } else {
                // 443是https的默认端口,可省略
                serviceIp = "https://" + serviceIp + "/" + appName
                        + "/servlet/SecureRpcServlet";
            }
        }

        // The port is also passed separately. The log file in the working directory, the DEBUG
        // level and the 20M size cap are fixed here, and only the keystore path and password come
        // from the caller.
        this.kraConfig = new KraConfig(serviceIp, port,
                RaRpcServlets.SecureRpcServlet, "", "./koal_raapi.log",
                LogLevel.DEBUG, LogFileMaxSize.LIMIT_20M, keyStorePath,
                keyStorePasswd);
        // Fixed module and flow ids; every command built by this client carries them and they form
        // the first two parts of the dev-certificate activity names.
        this.moduleId = "/user";
        this.fsmId = "user";
        this.kraPropsPath = null;
    }

    /**
     * 构造函数
     * @param serviceIp
     *                kra服务器ip
     * @param port
     *                端口
     * @param keyStorePath
     *                keystore路径
     * @param keyStorePassword
     *                keystore密码
     * @throws RaApiException
     *                 异常
     */
    public RaApiClient(String serviceIp, int port, String keyStorePath,
            String keyStorePassword) throws RaApiException {

        // Unlike the constructor with an app name, this one adds no extra segment: the servlet
        // path sits directly under the host, and port 443 is again left out of the URL.
        if (port != 443) {
            serviceIp = "https://" + serviceIp + ":" + port
                    + "/servlet/SecureRpcServlet";
        } else {
            // 443是https的默认端口,可省略
            serviceIp = "https://" + serviceIp + "/servlet/SecureRpcServlet";
        }

        // 以下配置默认写死在代码中
        kraConfig = new KraConfig(serviceIp, port,
                RaRpcServlets.SecureRpcServlet, "", "./koal_raapi.log",
                LogLevel.DEBUG, LogFileMaxSize.LIMIT_20M, keyStorePath,
                keyStorePassword);
        // Fixed ids, and a null properties path so init() takes the kraConfig branch.
        moduleId = "/user";
        fsmId = "user";
        kraPropsPath = null;
    }

    /**
     * Leaves every field at its default, so a subclass must set kraPropsPath or kraConfig, plus
     * moduleId and fsmId, before calling init().
     */
    protected RaApiClient() {

    }

    /**
     * 构造异常
     * 
     * @param err
     *                错误
     * @return 异常
     */
    protected final RaApiException constructException(BaseKraErr err) {
        // Copies the error's code and description into a new exception; used by the checks that
        // have no underlying cause.
        return new RaApiException(err.getCode(), err.getDesc());
    }

    /**
     * 构造异常
     * 
     * @param err
     *                错误
     * @param reasonEx
     *                原因
     * @return 异常
     */
    protected RaApiException constructException(BaseKraErr err, Exception reasonEx) {
        // A null cause falls back to the one-argument form, so the message does not end in ':
        // null'.
        if (reasonEx == null) {
            return constructException(err);
        }

        // Appends the cause's message to the description: description 'X' and cause message 'Y'
        // give 'X: Y'. Only the text is carried over, as the cause object is not passed to the
        // exception.
        return new RaApiException(err.getCode(), err.getDesc() + ": "
                + reasonEx.getMessage());
    }

    /**
     * 系统初始化检查
     * 
     * @throws RaApiException
     *                 异常
     */
    protected void initCheck() throws RaApiException {
        // Guards the business calls. bInitialized becomes true only at the very end of a fully
        // successful init(), so any earlier failure leaves the client rejecting calls.
        if (!bInitialized) {
            throw constructException(BaseKraErr.ERROR_SYS_UNINITIALIZED, null);
        }
    }

    /**
     * 确定文件路径
     * @param filePath
     *               路径
     * @return 新的文件路径
     * @throws Exception
     *               异常
     */
    protected String determineFilePath(String filePath) throws Exception {
        // Lookup order: the path as given, relative to the working directory; then beside the
        // properties file; then in its 'config' subdirectory; then in 'conf'. The first candidate
        // that exists is returned in canonical form.
        if (new File(filePath).exists()) {
            return new File(filePath).getCanonicalPath();
        }

        // Without a properties file path, the base directory for the fallback candidates is the
        // working directory.
        String kraPropsDir = (this.kraPropsPath != null) ?
                    (new File(this.kraPropsPath).getParent()) : ".";

        String filePath2 = kraPropsDir + "/" + filePath;
        if (new File(filePath2).exists()) {
            return new File(filePath2).getCanonicalPath();
        }

        filePath2 = kraPropsDir + "/config/" + filePath;
        if (new File(filePath2).exists()) {
            return new File(filePath2).getCanonicalPath();
        }

        filePath2 = kraPropsDir + "/conf/" + filePath;
        if (new File(filePath2).exists()) {
            return new File(filePath2).getCanonicalPath();
        }

        // If no candidate exists, the canonical path of the 'conf' candidate is still returned, so
        // the caller gets a nonexistent path rather than an exception.
        return new File(filePath2).getCanonicalPath();

    }

    /**
     * 该文件路径是否是绝对路径
     * 
     * @param path
     *               文件路径
     * @return 是否是绝对路径
     */
    protected boolean isAbsolutePath(String path) {
        // A path counts as absolute when its canonical form equals the path itself, after
        // separators are normalized and doubled separators collapsed, compared ignoring case. A
        // relative 'logs/a.log' canonicalizes to the working directory plus that path, so it does
        // not match, and an IOException counts as not absolute.
        try {
            String fullPath = new File(path).getCanonicalPath();
            // Replaces the foreign separator with the platform one: where File.separator is '/',
            // backslashes become '/'; elsewhere '/' becomes a backslash.
            path = path.replace("/".equals(File.separator) ? "\\" : "/",
                    "/".equals(File.separator) ? "/" : "\\");
            // Collapses doubled separators so that input like 'a//b' can still equal its canonical
            // form, which never contains them.
            if (path.indexOf("//") != -1) {
                path = StringUtils.replaceAll(path, "//", "/");
            }
            if (path.indexOf("\\\\") != -1) {
                path = StringUtils.replaceAll(path, "\\\\", "\\");
            }
            // A path containing '.' or '..' segments canonicalizes to a different string and is
            // therefore treated as relative.
            return fullPath.equalsIgnoreCase(path);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 初始化
     * @throws RaApiException
     *              异常
     */
    public void init() throws RaApiException {
        // Repeated calls return at once. Because the flag is set only at the end, a failed init()
        // can be called again and reruns every stage.
        if (bInitialized) {
            return;
        }

        // kra属性
        try {
            // A properties file path takes precedence over kraConfig; which of the two is present
            // is decided only by the constructor used.
            if (kraPropsPath != null) {
                System.out.println("api properties is '"
                        + new File(kraPropsPath).getCanonicalPath() + "'");

                kraProps.load(kraPropsPath);
            } else {
                kraProps.load(kraConfig);
            }
        } catch (Exception e) {
            // Any load failure is logged and rethrown as ERROR_INIT_FAILED, with the cause's
            // message appended.
            mLog.error("Failed to load api properties: " + e.getMessage(), e);
            throw constructException(BaseKraErr.ERROR_INIT_FAILED, e);
        }

        // 日志
        try {
            // A relative log path is resolved against the properties file's directory, or against
            // '.' when configuration came from kraConfig.
            String logFilePath = kraProps.getLogFilePath();
            if (!isAbsolutePath(logFilePath)) {

                String kraPropsDir = (this.kraPropsPath != null) ? (new File(
                        this.kraPropsPath).getParent()) : ".";

                logFilePath = kraPropsDir + "/" + logFilePath;
            }

            // If the resolved path is an existing directory, a fixed file name inside it is used
            // instead.
            if (new File(logFilePath).isDirectory()) {
                logFilePath += "/krasample.log";
            }

            System.out.println("log file is '"
                    + new File(logFilePath).getCanonicalPath() + "'");

            // The log file, level and size limit from the properties go to KraLogUtil before the
            // info messages that follow are written.
            KraLogUtil.configuration(logFilePath, kraProps.getLogLevel(),
                    kraProps.getLogMaxSize());

            mLog.info("Log File:  " + logFilePath);
            mLog.info("Log Level: " + kraProps.getLogLevel());

            // ResourceProperties is initialized in this same stage, so its failure is also
            // reported as a log-setup failure.
            ResourceProperties.getInstance().initialize();
        } catch (Exception e) {
            mLog.error("Failed to initialize log library: " + e.getMessage());
            throw constructException(BaseKraErr.ERROR_INIT_FAILED, e);
        }

        // 服务初始化
        try {
            // Only the protocol 'HTTPS', in any case, gets a keystore. A null protocol raises
            // NullPointerException, which the catch below turns into ERROR_INIT_FAILED. Any other
            // protocol builds the stub from the URL alone.
            if (kraProps.getServiceProtocol().equalsIgnoreCase("HTTPS")) {
                // The keystore path goes through determineFilePath, so a relative value may be
                // found next to the properties file or in its config or conf subdirectory.
                String keyStorePath = determineFilePath(kraProps
                        .getServiceKeyStorePath());

                System.out.println("keystore is '" + keyStorePath + "'");

                kraStub = new KraStub(kraProps.getServiceUrl(), "HTTPS",
                        keyStorePath, kraProps.getServiceKeyStorePassword());
            } else {
                kraStub = new KraStub(kraProps.getServiceUrl());
            }
            // Registers the loaded properties in KraPropFactory under the service URL, the same
            // string later given to commands by setCommandUrl and to AdminCertSaver.getCert.
            KraPropFactory.setPropInstance(kraProps.getServiceUrl(), kraProps);
        } catch (Exception e) {
            throw constructException(BaseKraErr.ERROR_INIT_FAILED, e);
        }
        // Set last, so an exception in any stage above leaves the client uninitialized.
        bInitialized = true;
    }

    /**
     * 通用业务处理接口
     * 
     * @param cmd
     *                操作命令
     * @param resp
     *                响应对象
     * @throws RaApiException
     *                 异常
     */
    public void bizHandle(Command cmd, Response resp) throws RaApiException {
        // The null checks run before initCheck, so missing arguments are reported as
        // ERROR_NULL_PARAMETER even on an uninitialized client; search() uses this overload
        // because it has no user.
        if (resp == null || cmd == null) {
            throw constructException(BaseKraErr.ERROR_NULL_PARAMETER);
        }
        initCheck();
        kraStub.bizHandle(cmd, resp);
    }

    /**
     * 针对用户的业务处理接口
     * 
     * @param cmd
     *                操作命令
     * @param resp
     *                响应对象
     * @param user
     *                用户
     * @throws RaApiException
     *                 异常
     */
    public void bizHandle(Command cmd, Response resp, User user)
            throws RaApiException {
        // User-scoped path used by most business methods; the stub receives the user ahead of the
        // command.
        if (resp == null || user == null || cmd == null) {
            throw constructException(BaseKraErr.ERROR_NULL_PARAMETER);
        }
        initCheck();
        kraStub.bizHandle(user, cmd, resp);
    }

    /**
     * 针对站点的业务处理接口
     * 
     * @param site
     *                站点
     * @param cmd
     *                操作命令
     * @param resp
     *                响应对象
     * @throws RaApiException
     *                 异常
     */
    public void bizHandle(Site site, Command cmd, Response resp)
            throws RaApiException {
        // Site-scoped path used only by the dev certificate sign and revoke methods, which build
        // their own Site objects.
        if (resp == null || site == null || cmd == null) {
            throw constructException(BaseKraErr.ERROR_NULL_PARAMETER);
        }
        initCheck();
        kraStub.bizHandle(site, cmd, resp);
    }

    /**
     * 证书申请(用户注册)
     * 
     * @param certType
     *                证书类型
     * @param user
     *                用户
     * @return user id
     * @throws RaApiException
     *                 异常
     */
    public int certApply(CertType certType, User user) throws RaApiException {
        // Converts the enum to its id string; a null certType throws NullPointerException here
        // rather than the null-parameter error.
        return certApply(certType.getCertTypeId(), user);
    }

    /**
     * 证书申请(用户注册)
     * 
     * @param certType
     *                证书类型
     * @param user
     *                用户
     * @return user id
     * @throws RaApiException
     *                 异常
     */
    public int certApply(String certType, User user) throws RaApiException {
        // Null arguments are rejected before initCheck, so they are reported first.
        if (certType == null || user == null) {
            throw constructException(BaseKraErr.ERROR_NULL_PARAMETER);
        }
        initCheck();
        // Registration uses the 'register' activity; the certificate type is set on the command
        // after construction.
        CertApplyCmd cmd = new CertApplyCmd(moduleId, fsmId, "register", user);
        setCommandUrl(cmd);
        cmd.setCertType(certType);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        // The new user id is read from the USER_ID entry of the response and parsed with
        // MiscUtil.parseInt.
        return MiscUtil.parseInt(resp.getValue("USER_ID"));
    }

    /**
     * 查询证书状态
     * 
     * @param user
     *                用户
     * @return 状态值
     * @throws RaApiException
     *                 异常
     */
    public int queryCertStatus(User user) throws RaApiException {
        // The status comes from a full 'detail' query, so each call is one remote round trip.
        QueryResp resp = query(user);
        return resp.getUserStatusId();
    }

    /**
     * 用户信息更新
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean userUpdate(User user) throws RaApiException {
        // Two round trips: the current record is fetched first and handed to UserUpdateCmd
        // together with the new user data. A failed query stops the method before any update is
        // sent.
        QueryResp queryResp = query(user);
        UserUpdateCmd cmd = new UserUpdateCmd(moduleId, fsmId, "update", user,
                queryResp);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 用户查询
     * 
     * @param condition
     *                条件
     * @return 结果
     * @throws RaApiException
     *                 异常
     */
    public List<WebForm> search(Map<String, Object> condition)
            throws RaApiException {
        // The condition map goes into SearchCmd, and the command-only bizHandle is used because no
        // user is involved.
        SearchCmd cmd = new SearchCmd(moduleId, fsmId, "search", condition);
        QueryResp resp = new QueryResp();
        bizHandle(cmd, resp);
        // The result list is read under SEARCH_LIST_KEY and cast without a check to List<WebForm>.
        return (List<WebForm>) resp.getValue(SEARCH_LIST_KEY);
    }

    /**
     * 用户信息查询
     * 
     * @param user
     *                用户
     * @return 查询结果
     * @throws RaApiException
     *                 异常
     */
    public QueryResp query(User user) throws RaApiException {
        // Uses the 'detail' activity. The filled QueryResp is returned whole; queryCertStatus and
        // userUpdate build on it.
        QueryCmd cmd = new QueryCmd(moduleId, fsmId, "detail", user);
        setCommandUrl(cmd);
        QueryResp resp = new QueryResp();
        bizHandle(cmd, resp, user);
        return resp;
    }

    /**
     * 吊销证书
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean revoke(User user) throws RaApiException {
        // Same steps as the other user operations: build the command with its activity name, set
        // the service URL, call the user-scoped bizHandle, and return the response's success flag.
        RevokeCmd cmd = new RevokeCmd(moduleId, fsmId, "revoke", user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 证书重新签发申请
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean reissueApply(User user) throws RaApiException {
        // Only the activity name differs from the other apply methods.
        ReissueApplyCmd cmd = new ReissueApplyCmd(moduleId, fsmId,
                "reissueApply", user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 证书延期申请
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean postponeApply(User user) throws RaApiException {
        // Passes a null date, so the request carries no new expiry field.
        return postponeApply(user, null);
    }

    /**
     * 证书延期申请
     * 
     * @param user
     *                      用户
     * @param newCertNotAfter 新证书失效日期
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean postponeApply(User user, final Date newCertNotAfter) throws RaApiException {
        // An anonymous subclass adds one field after the base encoding; newCertNotAfter is final
        // so the inner class can read it.
        PostponeApplyCmd cmd = new PostponeApplyCmd(moduleId,
                                                    fsmId,
                                                    "postponeApply",
                                                    user) {
             @Override
             protected void encodeEx() {
                 super.encodeEx();
                 // With a null date the field is left out. Timestamp.toString gives 'yyyy-mm-dd
                 // hh:mm:ss.f…', and the first 19 characters drop the fractional seconds.
                 if (newCertNotAfter != null) {
                     // 格式为 yyyy-MM-dd HH:mm:ss
                     mapData.put("NEW_CERT_NOT_AFTER",
                     new Timestamp(newCertNotAfter.getTime()).toString().substring(0,19));
                 }
             }
        };
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 证书吊销申请
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean revokeApply(User user) throws RaApiException {
        // Revocation request, as opposed to the direct revoke() above.
        RevokeApplyCmd cmd = new RevokeApplyCmd(moduleId, fsmId, "revokeApply",
                user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 用户证书恢复申请
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean recoverApply(User user) throws RaApiException {
        // Recovery request, as opposed to the direct recover() that sends a certificate request.
        RecoverApplyCmd cmd = new RecoverApplyCmd(moduleId, fsmId,
                "recoverApply", user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 证书更新密钥申请
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean keyUpdateApply(User user) throws RaApiException {
        // Key update request, as opposed to the direct updateKey().
        KeyUpdateApplyCmd cmd = new KeyUpdateApplyCmd(moduleId, fsmId,
                "keyUpdateApply", user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 用户证书冻结申请
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean freezeApply(User user) throws RaApiException {
        // Freeze request, as opposed to the direct freeze().
        FreezeApplyCmd cmd = new FreezeApplyCmd(moduleId, fsmId, "freezeApply",
                user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 用户证书解冻申请
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean unfreezeApply(User user) throws RaApiException {
        // Unfreeze request, as opposed to the direct unfreeze().
        UnfreezeApplyCmd cmd = new UnfreezeApplyCmd(moduleId, fsmId,
                "unfreezeApply", user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 用户审核
     * 
     * @param user
     *                用户
     * @param reviewType
     *                审核类型
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean review(User user, ReviewType reviewType)
            throws RaApiException {
        String activityId = null;
        // ACCEPT and REFUSE map to their own activities; any other value, including null, maps to
        // the cancel activity. The review type itself is also passed to ReviewCmd.
        if (ReviewType.ACCEPT == reviewType) {
            activityId = "reviewAccept";
        } else if (ReviewType.REFUSE == reviewType) {
            activityId = "reviewRefuse";
        } else {
            activityId = "reviewCancel";
        }
        ReviewCmd cmd = new ReviewCmd(moduleId, fsmId, activityId, user,
                reviewType);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 用户销户
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean userDelete(User user) throws RaApiException {
        // Account deletion runs under the 'unregister' activity.
        UserDeleteCmd cmd = new UserDeleteCmd(moduleId, fsmId, "unregister",
                user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 冻结证书
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean freeze(User user) throws RaApiException {
        // Direct freeze under the 'freeze' activity, unlike freezeApply.
        FreezeCertCmd cmd = new FreezeCertCmd(moduleId, fsmId, "freeze", user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 解冻证书
     * 
     * @param user
     *                用户
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean unfreeze(User user) throws RaApiException {
        // Direct unfreeze under the 'unfreeze' activity.
        UnfreezeCertCmd cmd = new UnfreezeCertCmd(moduleId, fsmId, "unfreeze",
                user);
        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(cmd, resp, user);
        return resp.isSuccess();
    }

    /**
     * 证书签发
     * 
     * @param user
     *                用户
     * @param reqType
     *                请求类型
     * @param certReq
     *                证书请求串
     * @param lraType
     *                LRA类型
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp sign(User user, ReqType reqType, String certReq,
            LraType lraType) throws RaApiException {
        // The issuing methods return the whole IssueResp instead of a flag, so callers read the
        // result from it. The request type, request string and LRA type all go into the command.
        SignCmd cmd = new SignCmd(moduleId, fsmId, "issue", user, reqType,
                certReq, lraType);
        setCommandUrl(cmd);
        IssueResp resp = new IssueResp();
        bizHandle(cmd, resp, user);
        return resp;
    }

    /**
     * 证书重新签发
     * 
     * @param user
     *            用户
     * @param reqType
     *            请求类型
     * @param certReq
     *            证书请求串
     * @param lraType
     *            LRA类型
     * @return 签发响应
     * @throws RaApiException
     *             异常
     */
    public IssueResp reissue(User user, ReqType reqType, String certReq,
            LraType lraType) throws RaApiException {
        // Same pattern as sign(), under the 'reissue' activity.
        ReissueCmd cmd = new ReissueCmd(moduleId, fsmId, "reissue", user, reqType,
                certReq, lraType);
        setCommandUrl(cmd);
        IssueResp resp = new IssueResp();
        bizHandle(cmd, resp, user);
        return resp;
    }

    /**
     * 证书更新
     * @param user
     *               用户
     * @param reqType
     *               请求类型
     * @param certReq
     *                请求串
     * @param lraType
     *                LRA类型
     * @return 签发响应
     * @throws RaApiException
     *                异常
     */
    public IssueResp updateSubject(
        User user,
        ReqType reqType,
        String certReq,
        LraType lraType) throws RaApiException {
    
        // The subject update runs under the 'renew' activity, not an activity named after the
        // method.
        UpdateSubjectCmd cmd = new UpdateSubjectCmd(
            moduleId, fsmId, "renew", user, reqType, certReq, lraType);
        
        setCommandUrl(cmd);
        IssueResp resp = new IssueResp();
        bizHandle(cmd, resp, user);
        return resp;
    }

    /**
     * 证书恢复
     * 
     * @param user
     *                用户
     * @param reqType
     *                请求类型
     * @param certReq
     *                证书请求串
     * @param lraType
     *                LRA类型
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp recover(User user, ReqType reqType, String certReq,
            LraType lraType) throws RaApiException {
        // Same pattern as sign(), under the 'recover' activity.
        RecoverCertCmd cmd = new RecoverCertCmd(moduleId, fsmId, "recover",
                user, reqType, certReq, lraType);
        setCommandUrl(cmd);
        IssueResp resp = new IssueResp();
        bizHandle(cmd, resp, user);
        return resp;
    }

    /**
     * 证书更新密钥
     * 
     * @param user
     *                用户
     * @param reqType
     *                请求类型
     * @param certReq
     *                证书请求串
     * @param lraType
     *                LRA类型
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp updateKey(User user, ReqType reqType, String certReq,
            LraType lraType) throws RaApiException {
        // Same pattern as sign(), under the 'keyUpdate' activity.
        UpdateKeyCmd cmd = new UpdateKeyCmd(moduleId, fsmId, "keyUpdate", user,
                reqType, certReq, lraType);
        setCommandUrl(cmd);
        IssueResp resp = new IssueResp();
        bizHandle(cmd, resp, user);
        return resp;
    }

    /**
     * 证书延期
     * 
     * @param user
     *                用户
     * @param lraType
     *                LRA类型
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp postpone(User user, LraType lraType) throws RaApiException {
        // Extension takes no certificate request, only the LRA type.
        PostponeCertCmd cmd = new PostponeCertCmd(moduleId, fsmId, "postpone",
                user, lraType);
        setCommandUrl(cmd);
        IssueResp resp = new IssueResp();
        bizHandle(cmd, resp, user);
        return resp;
    }

    /**
     * dev证书签发
     * 
     * @param certType
     *                证书类型
     * @param pkcs10Req
     *                证书请求串
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp signDevCert(CertType certType, String pkcs10Req)
            throws RaApiException {
        // Every signDevCert overload ends in the four-argument String version. Extensions default
        // to null and the activity name defaults to 'sign'.
        return signDevCert(certType.getCertTypeId(), pkcs10Req);
    }

    /**
     * dev证书签发
     * 
     * @param certType
     *                证书类型
     * @param pkcs10Req
     *                证书请求串
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp signDevCert(String certType, String pkcs10Req)
            throws RaApiException {
        // Null extensions mean no extra fields are added to the request.
        return signDevCert(certType, pkcs10Req, null);
    }

    /**
     * dev证书签发
     * 
     * @param certType
     *                证书类型
     * @param pkcs10Req
     *                证书请求串
     * @param extensions
     *                扩展项, 格式为 key=value,key=value
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp signDevCert(CertType certType, String pkcs10Req,
            String extensions) throws RaApiException {
        
        return signDevCert(certType.getCertTypeId(), pkcs10Req, extensions);
    }

    /**
     * dev证书签发
     * 
     * @param certType
     *                证书类型
     * @param pkcs10Req
     *                证书请求串
     * @param extensions
     *                扩展项, 格式为 key=value,key=value
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp signDevCert(String certType, String pkcs10Req,
            String extensions) throws RaApiException {
        
        // Fixes the activity name to 'sign'.
        return signDevCert(certType, pkcs10Req, extensions, "sign");
    }

    /**
     * dev证书吊销
     * 
     * @param certSN
     *                证书序列号
     * @return 是否成功
     * @throws RaApiException
     *                 异常
     */
    public boolean revokeDevCert(String certSN) throws RaApiException {
        
        // Fixes the activity name to 'revoke' for the protected two-argument version.
        return revokeDevCert(certSN, "revoke");
    }

    
    /**
     * dev证书签发
     * 
     * @param certType
     *                证书类型
     * @param pkcs10Req
     *                证书请求串
     * @param extensions
     *                扩展项, 格式为 key=value,key=value
     * @param activityNameParam
     *                活动名称
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp signDevCert(
        final CertType certType,
        final String pkcs10Req,
        final String extensions,
        final String activityNameParam) throws RaApiException {
    
        // Converts the enum to its id; a null certType throws NullPointerException before
        // initCheck runs.
        return signDevCert(
                certType.getCertTypeId(), 
                pkcs10Req, 
                extensions, 
                activityNameParam);
    }
    
    /**
     * dev证书签发
     * 
     * @param certType
     *                证书类型
     * @param pkcs10Req
     *                证书请求串
     * @param extensions
     *                扩展项, 格式为 key=value,key=value
     * @param activityNameParam
     *                活动名称
     * @return 签发响应
     * @throws RaApiException
     *                 异常
     */
    public IssueResp signDevCert(
            final String certType, 
            final String pkcs10Req,
            final String extensions, 
            final String activityNameParam )
    throws RaApiException {
        
        // Checked before decoding, so an uninitialized client fails with ERROR_SYS_UNINITIALIZED
        // even when the request is malformed.
        initCheck();

        // parse pkcs10
        final CertificationRequest certReq = new CertificationRequest();
        // The request is Base64 text decoded from its bytes in the platform default charset. A
        // null pkcs10Req or any decode failure becomes ERROR_CERT_REQ_INVALID, and certReq is
        // final so the anonymous Command and Site can read it.
        try {
            certReq.decode(Base64.decode(pkcs10Req.getBytes()));
        } catch (Exception e) {
            throw constructException(BaseKraErr.ERROR_CERT_REQ_INVALID, e);
        }

        // Anonymous command whose encode() fills the request map. certType is sent both as the
        // user certificate type and as the policy name, and site fields are taken from the decoded
        // subject.
        Command cmd = new Command() {
            @Override
            @SuppressWarnings("unchecked")
            protected void encode() {

                mapData.put("requestType", "PKCS10");
                mapData.put("responseType", "PKCS7_A_PFX");
                mapData.put("pkcs10Request", pkcs10Req);
                mapData.put("USER_CERT_TYPE", certType);
                mapData.put("CERT_POLICY_NAME", certType);

                // The remote activity is moduleId.fsmId.activity. With the fixed ids set by the
                // host/port constructors and 'sign', it becomes '/user.user.sign'.
                String activityName = RaApiClient.this.moduleId + "."
                        + RaApiClient.this.fsmId + "." + activityNameParam;
                String serviceUrl = RaApiClient.this.kraProps.getServiceUrl();
                // If AdminCertSaver holds a certificate for this service URL, its serial number is
                // sent in decimal as cert_sn_key; otherwise that key is left out.
                X509Certificate authCert = AdminCertSaver.getCert(serviceUrl);

                if (authCert != null) {
                    mapData.put("cert_sn_key", authCert.getSerialNumber().toString());
                }

                mapData.put("RemoteActivity", activityName);
                // Each site field comes from one subject RDN (C, CN, O, OU, L, S, E), and the
                // value getRDNValue returns is put into the map as is.
                mapData.put("SITE_COUNTRY", certReq.getSubject().getRDNValue("C"));
                mapData.put("SITE_NAME", certReq.getSubject().getRDNValue("CN"));
                mapData.put("SITE_ORG", certReq.getSubject().getRDNValue("O"));
                mapData.put("SITE_ORG_UNIT", certReq.getSubject().getRDNValue("OU"));
                mapData.put("SITE_CITY", certReq.getSubject().getRDNValue("L"));
                mapData.put("SITE_STATE", certReq.getSubject().getRDNValue("S"));
                mapData.put("SITE_EMAIL", certReq.getSubject().getRDNValue("E"));

                // Extensions are parsed as "key=value" pairs split on commas, each trimmed, so "a
                // = 1 , b=2" adds a as "1" and b as "2". A pair whose key or value is empty after
                // trimming, or an item without "=", is skipped. These entries are put after the
                // fixed fields, so a key that repeats one of them is written last.
                if (!StringUtils.isEmptyStringWithTrim(extensions)) {
                    String[] items = StringUtils.split(extensions, ",");
                    for (int n = 0; n < items.length; n++) {
                        String keyAndValue = items[n].trim();
                        String[] values = StringUtils.split(keyAndValue, "=");
                        String key = values[0].trim();
                        String value = values.length > 1 ? values[1].trim() : "";
                        if (key.length() == 0 || value.length() == 0) {
                            continue;
                        }

                        mapData.put(key, value);
                    }
                }
            }

            // This command's failure error and command type are fixed to the dev-certificate sign
            // values.
            @Override
            public KraErr getErr() {
                return BaseKraErr.ERROR_SIGN_DEV_CERT_FAILED;
            }

            @Override
            public CmdType getType() {
                return BaseCmdType.DEV_CERT_SIGN_CMD;
            }
        };

        // The site name is the request subject's CN, read each time getSiteName is called.
        Site site = new Site() {
            @Override
            public String getSiteName() {
                return certReq.getSubject().getRDNValue("CN");
            }
        };

        // Set after the command is built; the service URL comes from the loaded properties, as for
        // the user operations.
        setCommandUrl(cmd);

        IssueResp resp = new IssueResp();
        // Site-scoped call, so no User object is needed for dev certificates.
        bizHandle(site, cmd, resp);

        return resp;
    }

    /**
     * dev证书吊销
     * 
     * @param certSN
     *                证书的序列号
     * @param activityNameParam
     *                活动名称
     * @return 证书吊销处理状态
     * @throws RaApiException
     *                 异常
     */
    protected boolean revokeDevCert(final String certSN, 
                                            final String activityNameParam)
            throws RaApiException {

        // Checked before the command is built, so an uninitialized client fails at once.
        initCheck();

        Command cmd = new Command() {
            @SuppressWarnings("unchecked")
            @Override
            protected void encode() {
                // The serial is sent exactly as passed, with no format check here.
                mapData.put("CERT_SN", certSN);

                // With the fixed ids and 'revoke', the activity becomes '/user.user.revoke'.
                String activityName = RaApiClient.this.moduleId + "."
                        + RaApiClient.this.fsmId + "." + activityNameParam;
                String serviceUrl = RaApiClient.this.kraProps.getServiceUrl();
                X509Certificate authCert = AdminCertSaver.getCert(serviceUrl);

                // Same optional cert_sn_key lookup as in signDevCert.
                if (authCert != null) {
                    mapData.put("cert_sn_key", authCert.getSerialNumber()
                            .toString());
                }

                mapData.put("RemoteActivity", activityName);
            }

            // This command's failure error and command type are fixed to the dev-certificate
            // revoke values.
            @Override
            public KraErr getErr() {
                return BaseKraErr.ERROR_REVOKE_DEV_CERT_FAILED;
            }

            @Override
            public CmdType getType() {
                return BaseCmdType.DEV_CERT_REVOKE_CMD;
            }

        };

        // Site name wraps the serial, so certSN '1A' gives SN='1A'.
        Site site = new Site() {
            @Override
            public String getSiteName() {
                return "SN='" + certSN + "'";
            }
        };

        setCommandUrl(cmd);
        BaseResp resp = new BaseResp();
        bizHandle(site, cmd, resp);

        // Unlike signing, only the success flag is returned.
        return resp.isSuccess();
    }
    
    /**
     * 设置命令url
     * @param cmd
     *           命令
     */
    protected void setCommandUrl(Command cmd) {
        // Reads the URL from the properties on each call, so commands use the same endpoint the
        // stub was built with in init().
        String serviceUrl = kraProps.getServiceUrl();
        cmd.setServiceUrl(serviceUrl);
    }
    
    /** 查询结果列表在响应中的键 */
    public static final String SEARCH_LIST_KEY 
        = "com.zentafen.ra.bizaction.database.searchlist";
}
