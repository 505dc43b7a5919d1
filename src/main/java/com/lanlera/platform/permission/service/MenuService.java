/*
 * Maintains admin menus with audited add, edit and batch delete inherited from BaseAuditService.
 * Before saving, add fills in defaults, makes a child take its parent's system code and enforces a
 * unique code per system. Two base-class hooks keep related rows consistent: deleteNotify removes
 * child buttons, child menus and role-menu links when a menu is deleted, and updateNotify pushes a
 * changed system code down through MenuMapper. RoleMenuMapper is shared by the delete hook only.
 */
package com.lanlera.platform.permission.service;

import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.commons.db.platform.mapper.MenuMapper;
import com.lanlera.commons.db.platform.mapper.RoleMenuMapper;
import com.lanlera.commons.db.platform.model.Menu;
import com.lanlera.commons.db.platform.model.RoleMenu;
import com.lanlera.platform.audit.service.BaseAuditService;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Admin menu service
 */
@Service("menuService")
public class MenuService extends BaseAuditService<Menu> {

    private static final Logger log = LoggerFactory.getLogger(MenuService.class);
    @Resource
    private RoleMenuMapper roleMenuMapper;

    /**
     * Menu searches use the request parameters as given, with no defaults or conversions.
     */
    public void processParams(Map<String, Object> params) {
    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int add(Menu menu) {
        // A missing priority defaults to 0.
        if (menu.getPriority() == null) {
            menu.setPriority(0);
        }
        // Both a null parent and parent 0 mean top level, stored as 0L. For example, parentId 0
        // stays top level and keeps the menu's own system code.
        if (menu.getParentId() == null || menu.getParentId() == 0) {
            // Top-level menu
            menu.setParentId(0L);
        } else {
            // Inherit the system code of the parent menu
            Menu parentMenu = mapper.selectByUk(menu.getParentId());
            if (parentMenu == null) {
                throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
            }
            // A child's own system code is overwritten by the parent's, so a menu never sits under
            // a parent in another system.
            menu.setSystemCode(parentMenu.getSystemCode());
        }
        // System code is required
        if (StringUtils.isBlank(menu.getSystemCode())) {
            // This check runs after inheritance, so it only fails for a top-level menu sent
            // without a code or a parent whose code is blank.
            throw new BizException(CommonReturnCode.PARAM_ILLEGAL.formatMessage("System Code"));
        }
        Menu menuQuery = new Menu();
        menuQuery.setSystemCode(menu.getSystemCode());
        menuQuery.setCode(menu.getCode());
        // Uniqueness is checked on the code within the system the menu ends up in, after a child
        // has taken its parent's system code above.
        if (mapper.selectCount(menuQuery) > 0) {
            // For example, adding code "user" to system "A" fails when "A" already has it, while
            // "user" under system "B" is allowed.
            throw new BizException(CommonReturnCode.DATA_REPEAT.formatMessage(menu.getCode()));
        }
        return addDataAudit(menu);
    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int edit(Menu menu) {
        // An unknown id is rejected before editDataAudit runs, which is also where updateNotify
        // receives the stored row as the old object.
        Menu menuDb = mapper.selectByUk(menu.getId());
        // Check DB
        if (menuDb == null) {
            throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
        }
        return editDataAudit(menuDb, menu);
    }

    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int deleteBatch(Object[] ids) {
        int resultNum = 0;
        // One unknown id throws and, with rollbackFor, undoes the deletions and hook cleanups
        // already done in this call.
        for (Object id : ids) {
            Menu menuDb = mapper.selectByUk(id);
            // Check DB
            if (menuDb == null) {
                throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
            }
            resultNum += deleteDataAudit(menuDb);
        }
        return resultNum;
    }

    /**
     * In each pair the role-menu links are removed before the menus they point to, so the link
     * deletes run while those child rows still exist.
     */
    @Override
    protected void deleteNotify(Menu oldObject) {
        // Remove child buttons and menus together with their role-menu links
        roleMenuMapper.deleteChildrenButton(oldObject.getId());
        ((MenuMapper) mapper).deleteChildrenButton(oldObject.getId());
        roleMenuMapper.deleteChildrenMenu(oldObject.getId());
        ((MenuMapper) mapper).deleteChildrenMenu(oldObject.getId());
        RoleMenu roleMenuDelete = new RoleMenu();
        roleMenuDelete.setMenuId(oldObject.getId());
        // Deleting by example with only menuId set removes every role's link to the deleted menu.
        roleMenuMapper.delete(roleMenuDelete);
    }

    /**
     * Only runs when both the old and new codes are present and they differ. For example, A to B
     * calls updateSystemCode with B, while null on either side skips the update.
     */
    @Override
    protected void updateNotify(Menu oldObject, Menu newObject) {
        // Synchronize child menu data
        if (oldObject.getSystemCode() != null && newObject.getSystemCode() != null
                && !oldObject.getSystemCode().equals(newObject.getSystemCode())) {
            ((MenuMapper) mapper).updateSystemCode(newObject.getId(), newObject.getSystemCode());
        }
    }

}
