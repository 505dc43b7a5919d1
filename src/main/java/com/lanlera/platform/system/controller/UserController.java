/*
 * Endpoints serve the signed-in user: login with an optional MFA step, logout, the menu tree,
 * profile and setting changes, password change, and binding an authenticator key. Each method
 * except login reads the current UserVO from RequestContextHolder under the "user" key. Redis is
 * shared state: logout removes "token_<token>" entries, and MFA binding spans two calls.
 * getGoogleBindQr generates a key and parks it under "mfa_<username>" for an hour. googleBind must
 * follow within that hour; it verifies a code against the parked key, then stores the key on the
 * Admin row and marks the session as MFA-bound.
 */
package com.lanlera.platform.system.controller;

import cn.hutool.crypto.digest.DigestUtil;

import com.lanlera.admin.annotation.SysLog;
import com.lanlera.admin.log.LogType;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.context.RequestContextHolder;
import com.lanlera.client.exception.BizException;
import com.lanlera.client.model.WebResponse;
import com.lanlera.commons.db.platform.mapper.AdminMapper;
import com.lanlera.commons.db.platform.model.Admin;
import com.lanlera.commons.db.platform.model.Menu;
import com.lanlera.commons.vo.system.UserVO;
import com.lanlera.platform.system.service.AuthService;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;
import com.warrenstrange.googleauth.GoogleAuthenticatorQRGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户相关操作
 */
@SysLog(group = "admin")
@RestController
@RequestMapping("user")
public class UserController {
    @Resource
    AdminMapper adminMapper;

    @Resource
    StringRedisTemplate stringRedisTemplate;

    @Resource
    AuthService authService;

    /**
     * Sign in; an account with an MFA key also needs its current code.
     */
    @PostMapping(value = "login")
    public WebResponse login(String username, String password, Integer code) {
        // The MFA code is checked only for an existing account with a non-blank key; an unknown
        // username goes straight to authService.login, which decides the outcome.
        Admin admin = adminMapper.selectByUserCode(username);
        if (admin != null && StringUtils.isNotBlank(admin.getMfaKey())) {
            authService.checkStepAuth(admin.getMfaKey(), code);
        }
        return WebResponse.buildSuccess().putData(authService.login(username, password));
    }

    @PostMapping(value = "logout")
    public WebResponse logout() {
        // The session user is captured before authService.logout so its token is at hand for the
        // Redis delete that follows.
        UserVO userVO = RequestContextHolder.getContext().get("user");
        authService.logout();
        stringRedisTemplate.delete(String.format("token_%s", userVO.getToken()));
        return WebResponse.buildSuccess();
    }

    /**
     * The signed-in user's menu tree of one system.
     */
    @GetMapping("getMenu")
    public WebResponse getMenu(String systemCode) {
        UserVO userVO = RequestContextHolder.getContext().get("user");
        // Root users get every menu of the system (the true flag is passed through); others get
        // only menus tied to their user id.
        List<Menu> menus = userVO.isRoot() ? authService.getSystemAllMenu(systemCode, true)
                : authService.getSystemMenuByUserId(systemCode, userVO.getUserId());
        return WebResponse.buildSuccess().putData(menus);
    }

    @GetMapping("getUserInfo")
    public WebResponse<UserVO> getUserInfo() {
        UserVO userVO = RequestContextHolder.getContext().get("user");
        return WebResponse.buildSuccess().putData(userVO);
    }

    @PostMapping(value = "updateCustomerSetting")
    public WebResponse updateCustomerSetting(String name, String value) {
        authService.updateCustomerSetting(name, value);
        return WebResponse.buildSuccess();
    }

    @SysLog(remark = "修改基本信息", type = LogType.EDIT)
    @PostMapping(value = "updateUserInfo")
    public WebResponse updateUserInfo(UserVO user) {
        UserVO userVO = RequestContextHolder.getContext().get("user");
        // A fresh Admin carries only the id taken from the session and the editable profile
        // fields, so the request cannot name another account; realName is written to the userName
        // field.
        Admin updateDb = new Admin();
        updateDb.setId(userVO.getUserId());
        updateDb.setUserName(user.getRealName());
        updateDb.setMobile(user.getMobile());
        updateDb.setEmail(user.getEmail());
        updateDb.setAvatar(user.getAvatar());
        adminMapper.updateByUkSelective(updateDb);
        return WebResponse.buildSuccess();
    }

    @SysLog(remark = "修改密码", type = LogType.EDIT)
    @PostMapping(value = "updateLoginPassword")
    public WebResponse updateLoginPassword(Integer code, String password, String newPassword) {
        UserVO userVO = RequestContextHolder.getContext().get("user");
        // The MFA flag comes from the session UserVO, while the key and stored hash are read fresh
        // from the Admin row.
        Admin admin = adminMapper.selectByUk(userVO.getUserId());
        String secret = admin.getMfaKey();
        if (userVO.isBindMfa()) {
            authService.checkStepAuth(secret, code);
        }
        // Stored hashes are md5Hex of the lowercased password plus the account salt, so "Secret"
        // and "secret" both match the same stored value.
        String oldPwd = DigestUtil.md5Hex(password.toLowerCase() + admin.getSalt());
        if (!admin.getPassword().equals(oldPwd)) {
            throw new BizException(CommonReturnCode.OLD_PWD_ERROR);
        }
        Admin updateDb = new Admin();
        updateDb.setId(userVO.getUserId());
        // The new hash keeps the existing salt and the same lowercasing rule.
        updateDb.setPassword(DigestUtil.md5Hex(newPassword.toLowerCase() + admin.getSalt()));
        adminMapper.updateByUkSelective(updateDb);
        return WebResponse.buildSuccess();
    }

    @GetMapping(value = "getGoogleBindQr")
    public WebResponse getGoogleBindQr() {
        UserVO userVO = RequestContextHolder.getContext().get("user");
        GoogleAuthenticator gAuth = new GoogleAuthenticator();
        // Each call creates a new random key; the username and nickname are passed as the two
        // labels embedded in the otpauth URL.
        GoogleAuthenticatorKey googleAuthenticatorKey = gAuth.createCredentials();
        String key = googleAuthenticatorKey.getKey();
        String qrCode = GoogleAuthenticatorQRGenerator.getOtpAuthURL(userVO.getUsername(), userVO.getNickName(), googleAuthenticatorKey);
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("qr", qrCode);
        String redisKey = String.format("mfa_%s", userVO.getUsername());
        // Storing for 3600 seconds gives the user one hour to scan and confirm; a second call
        // overwrites the key, so only the latest QR can be bound.
        stringRedisTemplate.opsForValue().set(redisKey, key, 3600, TimeUnit.SECONDS);
        return WebResponse.buildSuccess().putData(map);
    }

    @PostMapping(value = "googleBind")
    public WebResponse googleBind(int code) {
        UserVO userVO = RequestContextHolder.getContext().get("user");
        String redisKey = String.format("mfa_%s", userVO.getUsername());
        String key = stringRedisTemplate.opsForValue().get(redisKey);
        // An expired or never-requested key returns a verification error as a result, not an
        // exception.
        if (StringUtils.isBlank(key)) {
            return WebResponse.buildResult(CommonReturnCode.VERIFICATION_ERROR);
        }
        GoogleAuthenticator gAuth = new GoogleAuthenticator();
        // The library checks the code against the time-based sequence derived from the parked key.
        boolean check = gAuth.authorize(key, code);
        if (!check) {
            return WebResponse.buildResult(CommonReturnCode.VERIFICATION_ERROR);
        }
        Admin updateDb = new Admin();
        updateDb.setId(userVO.getUserId());
        updateDb.setMfaKey(key);
        adminMapper.updateByUkSelective(updateDb);
        // After the key is saved, the session copy is flagged and pushed back through
        // updateUserVO, so later calls such as updateLoginPassword demand the code.
        userVO.setBindMfa(true);
        authService.updateUserVO(userVO);
        return WebResponse.buildSuccess();
    }

}
