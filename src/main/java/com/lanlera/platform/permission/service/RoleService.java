/*
 * Adds, edits and batch-deletes roles through BaseAuditService's audited writes, and sets which
 * menus a role grants by rewriting its role_menu rows. Every write runs in a
 * platformTransactionManager transaction rolled back on any exception. Edit and delete refuse an
 * id with no stored row with DATA_NOT_EXIST.
 */
package com.lanlera.platform.permission.service;

import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.commons.db.platform.mapper.RoleMenuMapper;
import com.lanlera.commons.db.platform.model.Role;
import com.lanlera.commons.db.platform.model.RoleMenu;
import com.lanlera.platform.audit.service.BaseAuditService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Role service
 */
@Service("roleService")
public class RoleService extends BaseAuditService<Role> {

    private static final Logger log = LoggerFactory.getLogger(RoleService.class);

    @Resource
    private RoleMenuMapper roleMenuMapper;

    /**
     * Empty, so queryPage filters on the parameters unchanged.
     */
    public void processParams(Map<String, Object> params) {

    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int add(Role role) {
        return this.addDataAudit(role);
    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int edit(Role role) {
        // Loaded first so editDataAudit gets the stored role beside the incoming one.
        Role roleDb = mapper.selectByUk(role.getId());
        if (roleDb == null) {
            throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
        }
        return this.editDataAudit(roleDb, role);
    }

    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int deleteBatch(Object[] ids) {
        int resultNum = 0;
        // Each id must exist; one missing id throws and rolls back the deletions already made in
        // this call.
        for (Object id : ids) {
            Role roleDb = mapper.selectByUk(id);
            if (roleDb == null) {
                throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
            }
            resultNum += this.deleteDataAudit(roleDb);
        }
        return resultNum;
    }

    /**
     * Replaces the menus of the role with menuIds (none when null or empty).
     *
     * @return how many menus the role is now linked to
     */
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int grant(Long roleId, Set<Long> menuIds) {
        // A probe with only roleId set: tk's delete matches on non-null fields, so every link of
        // the role goes. It runs before the empty check, so null or empty menuIds leaves the role
        // with no menus.
        RoleMenu roleMenuDelete = new RoleMenu();
        roleMenuDelete.setRoleId(roleId);
        roleMenuMapper.delete(roleMenuDelete);
        if (menuIds == null || menuIds.isEmpty()) {
            return 0;
        }
        // menuIds is a Set, so each menu is linked once; e.g. roleId 5 with {1, 2} gives rows (5,
        // 1) and (5, 2), and grant answers what insertList reports. A failed insert also undoes
        // the delete above.
        List<RoleMenu> roleMenus = menuIds.stream().map(menuId -> {
            RoleMenu roleMenu = new RoleMenu();
            roleMenu.setRoleId(roleId);
            roleMenu.setMenuId(menuId);
            return roleMenu;
        }).collect(Collectors.toList());
        return roleMenuMapper.insertList(roleMenus);
    }
}
