/*
 * Manages department records through audited add, edit and batch delete, and turns a flat
 * department list into a tree. filterAllDept takes the direct children of a root id as roots.
 * filterChildren then recurses level by level: it copies each node, sorts each level and attaches
 * it to its parent. It can also collect the ids of all nodes placed in the tree.
 */
package com.lanlera.platform.system.service;

import cn.hutool.core.bean.BeanUtil;

import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.commons.db.platform.model.Dept;
import com.lanlera.platform.audit.service.BaseAuditService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("deptService")
public class DeptService extends BaseAuditService<Dept> {
    private static final Logger log = LoggerFactory.getLogger(DeptService.class);

    public void processParams(Map<String, Object> params) {

    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int add(Dept dept) {
        return this.addDataAudit(dept);
    }

    @Override
    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int edit(Dept dept) {
        // The stored row is loaded first so an unknown id fails with DATA_NOT_EXIST, and both the
        // old and new values go to the audited edit.
        Dept deptDb = mapper.selectByUk(dept.getId());
        if (deptDb == null) {
            throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
        }
        return this.editDataAudit(deptDb, dept);
    }

    @Transactional(value = "platformTransactionManager", rollbackFor = Exception.class)
    public int deleteBatch(Object[] ids) {
        int resultNum = 0;
        // Each id is loaded and deleted in turn. If any id is missing, the exception rolls back
        // the deletes already done, so the batch is all or nothing. The result is the sum of the
        // per-row counts.
        for (Object id : ids) {
            Dept deptDb = mapper.selectByUk(id);
            if (deptDb == null) {
                throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
            }
            resultNum += this.deleteDataAudit(deptDb);
        }
        return resultNum;
    }

    public List<Dept> filterAllDept(List<Dept> list) {
        // Root id 0 builds the whole tree from top-level departments; no ids are collected.
        return filterAllDept(list, 0, null);
    }

    /**
     * 过滤所有子数据
     *
     * @param list      list
     * @param rootId    查询树的根id
     * @param deptIdSet 查询树的所有子节点id
     * @return RESULT
     */
    public List<Dept> filterAllDept(List<Dept> list, long rootId, Set<Long> deptIdSet) {
        List<Dept> rootList = filterRoot(list, rootId, deptIdSet);
        filterChildren(rootList, list, deptIdSet);
        return rootList;
    }

    /**
     * 获取指定目录下第一级子数据
     *
     * @param list      list
     * @param rootId    查询树的根id
     * @param deptIdSet 查询树的所有子节点id
     * @return RESULT
     */
    private List<Dept> filterRoot(List<Dept> list, long rootId, Set<Long> deptIdSet) {
        // Only the direct children of rootId become roots; the department with that id is not
        // included. Example: with rootId 5, dept 6 under 5 and dept 7 under 6, the result is 6
        // with child 7, and deptIdSet gets 6 and 7.
        List<Dept> rootList = list.stream().filter(item -> rootId == item.getParentId()).collect(Collectors.toList());
        return rootList.stream().map(item -> {
            if (deptIdSet != null) {
                deptIdSet.add(item.getId());
            }
            Dept vo = BeanUtil.toBean(item, Dept.class);
            vo.setChildren(new ArrayList<>());
            return vo;
        }).collect(Collectors.toList());
    }

    /**
     * 过滤所有子数据
     *
     * @param parentList 父级列表
     * @param list       全量查询列表
     * @param deptIdSet  查询树的所有子节点id
     */
    private void filterChildren(List<Dept> parentList, List<Dept> list, Set<Long> deptIdSet) {
        // Same level-by-level building as the menu tree: it copies all children of this level,
        // recurses, sorts with Dept's natural ordering, then attaches. deptIdSet, when given,
        // collects every descendant id; departments not linked to the root are never visited.
        List<Dept> childList = new ArrayList<>();
        // 递归到叶级
        parentList.forEach(parent -> list.forEach(child -> {
            if (parent.getId().equals(child.getParentId())) {
                if (deptIdSet != null) {
                    deptIdSet.add(child.getId());
                }
                Dept vo = BeanUtil.toBean(child, Dept.class);
                vo.setChildren(new ArrayList<>());
                childList.add(vo);
            }
        }));
        // 向上返回
        if (childList.size() > 0) {
            filterChildren(childList, list, deptIdSet);
            Collections.sort(childList);
        }
        // 装配
        parentList.forEach(parent -> childList.forEach(child -> {
            if (parent.getId().equals(child.getParentId())) {
                parent.getChildren().add(child);
            }
        }));
    }

}
