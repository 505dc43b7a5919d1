/*
 * Authenticates platform admins and serves their session data and menu trees. login checks the
 * password against a salted MD5 of the lowercased input, then stores a fresh token and expiry on
 * the admin row. checkToken and checkPermission later find the admin by that token, and checkToken
 * pushes the expiry forward on each call. convertUserVO builds the client view and merges per-user
 * settings kept in Redis, which updateCustomerSetting writes under the same key. The three menu
 * queries translate titles for the request language, then build roots and nested children through
 * filterAllMenu.
 */
package com.lanlera.platform.system.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.crypto.digest.DigestUtil;
import cn.hutool.extra.servlet.ServletUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlera.admin.menu.PermissionType;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.constant.SwitchEnum;
import com.lanlera.client.exception.BizException;
import com.lanlera.client.system.SystemUtil;
import com.lanlera.commons.db.platform.mapper.AdminMapper;
import com.lanlera.commons.db.platform.mapper.MenuMapper;
import com.lanlera.commons.db.platform.mapper.RoleMapper;
import com.lanlera.commons.db.platform.model.Admin;
import com.lanlera.commons.db.platform.model.Menu;
import com.lanlera.commons.util.TokenUtils;
import com.lanlera.commons.vo.system.UserVO;
import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 登录Service
 */
@Service
public class AuthService {
    @Resource
    protected AdminMapper adminMapper;

    @Resource
    protected MenuMapper menuMapper;

    @Resource
    protected RoleMapper roleMapper;

    /**
     * Holds customer_setting_* JSON objects per system name and username, and token_* user
     * snapshots written by updateUserVO.
     */
    @Resource
    StringRedisTemplate stringRedisTemplate;

    /**
     * 用户登录
     *
     * @param username 用户名
     * @param password 密码
     * @return UserVo
     */
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public UserVO login(String username, String password) {
        // 查询用户是否存在
        Admin admin = adminMapper.selectByUserCode(username);
        // An unknown username and a wrong password raise different return codes.
        if (admin == null) {
            throw new BizException(CommonReturnCode.USER_ERROR);
        }
        // Only admins whose state equals the OPEN code may log in; any other value is rejected
        // before the password is examined.
        if (admin.getState() != SwitchEnum.OPEN.code) {
            throw new BizException(CommonReturnCode.STATUS_DISALLOWED);
        }
        // updateDb carries only the id plus the fields changed below, so the selective update by
        // unique key leaves all other columns as they are.
        Admin updateDb = new Admin();
        updateDb.setId(admin.getId());
        // 验证密码
        String tempPassword = DigestUtil.md5Hex(password.toLowerCase() + admin.getSalt());
        if (!admin.getPassword().equals(tempPassword)) {
            throw new BizException(CommonReturnCode.PWD_ERROR);
        }
        // Needs a bound servlet request: outside a request thread getRequestAttributes returns
        // null and requireNonNull throws.
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        updateDb.setLastLoginIp(ServletUtil.getClientIP(request));
        updateDb.setLoginCount(admin.getLoginCount() + 1);
        // Each login writes a new token, so an earlier session's token stops matching in
        // checkToken and checkPermission.
        updateDb.setToken(TokenUtils.createToken(username));
        updateDb.setTokenExpire(TokenUtils.createTokenExpire());
        updateDb.setLastLoginTime(DateUtil.date());
        int count = adminMapper.updateByUkSelective(updateDb);
        // A zero update count is treated as a system error, so no token is returned that the
        // database did not store.
        if (count < 1) {
            throw new BizException(CommonReturnCode.SYSTEM_ERROR);
        }
        // The view is built from the admin row read before the update, so its lastLoginTime is the
        // previous login's time, while token and expiry are the new values.
        return convertUserVO(admin, updateDb.getToken(), updateDb.getTokenExpire());
    }

    /**
     * 验证登录
     *
     * @param token 用户唯一标识
     * @return UserVo
     */
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public UserVO checkToken(String token) {
        // Looks up the admin by token alone; a null from selectOne covers unknown tokens and
        // tokens cleared by logout.
        Admin query = new Admin();
        query.setToken(token);
        Admin admin = adminMapper.selectOne(query);
        if (admin == null) {
            return null;
        }
        // 是否过期
        if (admin.getTokenExpire() == null || admin.getTokenExpire().getTime() < System.currentTimeMillis()) {
            return null;
        }
        Admin updateDb = new Admin();
        updateDb.setId(admin.getId());
        // 延长过期时间
        updateDb.setTokenExpire(TokenUtils.createTokenExpire());
        int count = adminMapper.updateByUkSelective(updateDb);
        if (count < 1) {
            throw new BizException(CommonReturnCode.SYSTEM_ERROR);
        }
        return convertUserVO(admin, admin.getToken(), updateDb.getTokenExpire());
    }

    /**
     * 登出
     */
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public void logout() {
        // The current user comes from the application's own request context under the key 'user';
        // with no user there, logout does nothing.
        UserVO userVO = com.lanlera.client.context.RequestContextHolder.getContext().get("user");
        if (userVO == null) {
            return;
        }
        Admin updateDb = new Admin();
        updateDb.setId(userVO.getUserId());
        // After the token is set to an empty string, lookups with the old token find no admin, so
        // checkToken returns null and checkPermission returns false.
        updateDb.setToken("");
        adminMapper.updateByUkSelective(updateDb);
    }

    /**
     * 转换为UserVo
     *
     * @param admin       admin
     * @param token       用户唯一标识
     * @param tokenExpire 过期时间
     * @return UserVo
     */
    public UserVO convertUserVO(Admin admin, String token, Date tokenExpire) {
        UserVO userVO = new UserVO();
        userVO.setUserId(admin.getId());
        userVO.setUsername(admin.getUserCode());
        userVO.setRealName(admin.getUserName());
        userVO.setAvatar(admin.getAvatar());
        userVO.setEmail(admin.getEmail());
        userVO.setMobile(admin.getMobile());
        userVO.setNickName(admin.getUserName());
        userVO.setIntroduction("");
        userVO.setContactName("");
        userVO.setContactMobile("");
        userVO.setContactAddress("");
        // root is true only when isSystem equals the OPEN code, the same test checkPermission uses
        // to grant every permission.
        userVO.setRoot(admin.getIsSystem() == SwitchEnum.OPEN.code);
        // bindMfa reports only whether an MFA key is present; the key itself is not copied into
        // the view.
        userVO.setBindMfa(StringUtils.isNotBlank(admin.getMfaKey()));
        userVO.setToken(token);
        userVO.setTokenExpire(tokenExpire);
        userVO.setLastLoginTime(admin.getLastLoginTime());
        // Roles are the mapper's result rendered with toString, which for a list of ids 1 and 2
        // gives '[1, 2]'.
        userVO.setRoles(roleMapper.selectRoleIdsByAdminId(admin.getId()).toString());
        userVO.setHomePath("");
        // For system name 'platform' and username 'root' the key is
        // customer_setting_platform_root; updateCustomerSetting builds the same key, so the two
        // must stay in step.
        String redisKey = String.format("customer_setting_%s_%s", SystemUtil.getSystemConfig().getName(), userVO.getUsername());
        String customerSetting = stringRedisTemplate.opsForValue().get(redisKey);
        // A missing value or one that is not a JSON object yields an empty map instead of an
        // error.
        if (JSONUtil.isJsonObj(customerSetting)) {
            userVO.setCustomerSetting(JSON.parseObject(customerSetting));
        } else {
            userVO.setCustomerSetting(new HashMap<>(0));
        }
        return userVO;
    }

    /**
     * Read-modify-write of the whole settings object: the stored JSON is parsed, or a new object
     * is started, one entry is set or overwritten with the string value, and the result is written
     * back with no expiry. Requires a user in the request context.
     */
    public void updateCustomerSetting(String name, String value) {
        UserVO userVO = com.lanlera.client.context.RequestContextHolder.getContext().get("user");
        String redisKey = String.format("customer_setting_%s_%s", SystemUtil.getSystemConfig().getName(), userVO.getUsername());
        String customerSetting = stringRedisTemplate.opsForValue().get(redisKey);
        JSONObject object;
        if (JSONUtil.isJsonObj(customerSetting)) {
            object = JSON.parseObject(customerSetting);
        } else {
            object = new JSONObject();
        }
        object.put(name, value);
        stringRedisTemplate.opsForValue().set(redisKey, object.toJSONString());
    }

    /**
     * 检查权限
     *
     * @param token          token
     * @param needPermission needPermission
     * @return boolean
     */
    public boolean checkPermission(String token, List<String> needPermission) {
        // Uses the same token and expiry checks as checkToken, but never extends the expiry.
        Admin query = new Admin();
        query.setToken(token);
        Admin admin = adminMapper.selectOne(query);
        if (admin == null) {
            return false;
        }
        // 是否过期
        if (admin.getTokenExpire() == null || admin.getTokenExpire().getTime() < System.currentTimeMillis()) {
            return false;
        }
        // System admins pass every check without loading menu codes.
        if (admin.getIsSystem() == SwitchEnum.OPEN.code) {
            return true;
        }
        Set<String> codes = menuMapper.selectAllCodeByAdminId(admin.getId());
        // Counts the required codes the admin holds; the check passes only if every entry matched.
        // An empty needPermission gives 0 == 0 and returns true. A duplicate is counted each time,
        // so ['a','a'] with code a held gives 2 == 2.
        long result = needPermission.stream().filter(codes::contains).count();
        return needPermission.size() == result;
    }

    /**
     * 查询所有菜单
     *
     * @param excludeButton excludeButton
     * @return List
     */
    public List<Menu> getAllMenu(boolean excludeButton) {
        List<Menu> permissionList;
        if (excludeButton) {
            permissionList = menuMapper.selectMenu();
        } else {
            permissionList = menuMapper.selectAllMenu();
        }
        String language = com.lanlera.client.context.RequestContextHolder.getContext().getLanguage();
        // Titles are translated only when a language is set and the system config has a menu map
        // for it. Each title is used as a lookup key and replaced when a translation exists,
        // otherwise left unchanged. The loaded Menu objects change in place before the tree copies
        // them.
        if (StringUtils.isNotBlank(language) && SystemUtil.getSystemConfig() != null && SystemUtil.getSystemConfig().getI18nConfig() != null && SystemUtil.getSystemConfig().getI18nConfig().getMenu() != null && SystemUtil.getSystemConfig().getI18nConfig().getMenu().get(language) != null) {
            Map<String, String> menuMap = SystemUtil.getSystemConfig().getI18nConfig().getMenu().get(language);
            permissionList.forEach(menu -> {
                if (menuMap.get(menu.getTitle()) != null) {
                    menu.setTitle(menuMap.get(menu.getTitle()));
                }
            });
        }
        return filterAllMenu(permissionList);
    }

    /**
     * 查询所拥有的菜单
     *
     * @param systemCode systemCode
     * @param id         id
     * @return List
     */
    public List<Menu> getSystemMenuByUserId(String systemCode, Long id) {
        // Only the menus returned for this system and user enter the tree, so a menu whose parent
        // is not returned is left out together with its subtree.
        List<Menu> permissionList = menuMapper.selectSystemMenuByUserId(systemCode, id);
        String language = com.lanlera.client.context.RequestContextHolder.getContext().getLanguage();
        if (StringUtils.isNotBlank(language) && SystemUtil.getSystemConfig() != null && SystemUtil.getSystemConfig().getI18nConfig() != null && SystemUtil.getSystemConfig().getI18nConfig().getMenu() != null && SystemUtil.getSystemConfig().getI18nConfig().getMenu().get(language) != null) {
            Map<String, String> menuMap = SystemUtil.getSystemConfig().getI18nConfig().getMenu().get(language);
            permissionList.forEach(menu -> {
                if (menuMap.get(menu.getTitle()) != null) {
                    menu.setTitle(menuMap.get(menu.getTitle()));
                }
            });
        }
        return filterAllMenu(permissionList);
    }

    /**
     * 查询所有菜单
     *
     * @param systemCode    systemCode
     * @param excludeButton excludeButton
     * @return List
     */
    public List<Menu> getSystemAllMenu(String systemCode, boolean excludeButton) {
        List<Menu> permissionList;
        if (excludeButton) {
            permissionList = menuMapper.selectSystemMenu(systemCode);
        } else {
            permissionList = menuMapper.selectSystemAllMenu(systemCode);
        }
        String language = com.lanlera.client.context.RequestContextHolder.getContext().getLanguage();
        if (StringUtils.isNotBlank(language) && SystemUtil.getSystemConfig() != null && SystemUtil.getSystemConfig().getI18nConfig() != null && SystemUtil.getSystemConfig().getI18nConfig().getMenu() != null && SystemUtil.getSystemConfig().getI18nConfig().getMenu().get(language) != null) {
            Map<String, String> menuMap = SystemUtil.getSystemConfig().getI18nConfig().getMenu().get(language);
            permissionList.forEach(menu -> {
                if (menuMap.get(menu.getTitle()) != null) {
                    menu.setTitle(menuMap.get(menu.getTitle()));
                }
            });
        }
        return filterAllMenu(permissionList);
    }

    /**
     * 过滤所有菜单和子菜单
     *
     * @param permissionList permissionList
     * @return list
     */
    private List<Menu> filterAllMenu(List<Menu> permissionList) {
        // Roots are copied first, then filterChildren fills their children from the same flat
        // list; menus not reachable from a root are dropped.
        List<Menu> rootList = filterRoot(permissionList);
        filterChildren(rootList, permissionList);
        return rootList;
    }

    /**
     * 获取根节点数据
     *
     * @param list list
     * @return List
     */
    private List<Menu> filterRoot(List<Menu> list) {
        // A root is any menu whose type equals the ROOT permission code, whatever its parent id.
        List<Menu> rootList = list.stream().filter(item -> (PermissionType.ROOT.getCode().equals(item.getType())))
                .collect(Collectors.toList());
        return rootList.stream().map(item -> {
            // Each root is a fresh copy with an empty children list, so building the tree does not
            // touch the mapper's objects.
            Menu vo = BeanUtil.toBean(item, Menu.class);
            vo.setChildren(new ArrayList<>());
            return vo;
        }).collect(Collectors.toList());
    }

    /**
     * 过滤所有子数据，并返回装配的子节点总数
     *
     * @param parentList 父级列表
     * @param list       全量查询列表
     * @return 装配的子节点总数
     */
    private int filterChildren(List<Menu> parentList, List<Menu> list) {
        // Works one level at a time: it collects copies of all children of parentList, recurses on
        // that level, sorts it, then attaches each child to its parent. Example: root A has
        // children B and C, and B has child D. The D level returns 0 and attaches D to B (1). The
        // B,C level returns 1 and attaches B and C (2), so the call for A returns 3.
        List<Menu> childList = new ArrayList<>();
        // An AtomicInteger is used because the count changes inside lambdas; the loops run on a
        // single thread.
        AtomicInteger i = new AtomicInteger();
        // 递归到叶级
        parentList.forEach(parent -> {
            // Every parent is compared with every menu, so each level costs the number of parents
            // times the list size. Parent links must form a tree: a cycle would keep producing
            // children and the recursion would never end.
            list.forEach(child -> {
                if (parent.getId().equals(child.getParentId())) {
                    Menu vo = BeanUtil.toBean(child, Menu.class);
                    vo.setChildren(new ArrayList<>());
                    childList.add(vo);
                }
            });
        });
        // 向上返回
        if (childList.size() > 0) {
            i.set(i.get() + filterChildren(childList, list));
            // Sorting uses Menu's natural ordering and happens before attaching, so each parent's
            // children end up in that order.
            Collections.sort(childList);
        }
        // 装配
        parentList.forEach(parent -> childList.forEach(child -> {
            if (parent.getId().equals(child.getParentId())) {
                parent.getChildren().add(child);
                i.getAndIncrement();
            }
        }));
        return i.get();
    }

    /**
     * 验证谷歌验证器
     *
     * @param secret 秘钥
     * @param code   code
     */
    public void checkStepAuth(String secret, Integer code) {
        // A missing code fails with the same error as a wrong one.
        if (code == null) {
            throw new BizException(CommonReturnCode.VERIFICATION_ERROR);
        }
        GoogleAuthenticator gAuth = new GoogleAuthenticator();
        // authorize checks the time-based code against the secret using the library's default time
        // window.
        boolean check = gAuth.authorize(secret, code);
        if (!check) {
            throw new BizException(CommonReturnCode.VERIFICATION_ERROR);
        }
    }

    public void updateUserVO(UserVO userVO) {
        // Caches the given user view under token_<Access-Token header> for 1200 seconds (20
        // minutes); each call rewrites the value and restarts that timer. currentRequestAttributes
        // throws by itself when no request is bound.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        String token = request.getHeader("Access-Token");
        String redisKey = String.format("token_%s", token);
        stringRedisTemplate.opsForValue().set(redisKey, JSON.toJSONString(userVO), 1200L, TimeUnit.SECONDS);
    }

}
