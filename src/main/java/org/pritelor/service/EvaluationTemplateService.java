/*
 * Manages evaluation templates together with their DevelopTarget rows, linked by the template id
 * stored in each target's tid. Reads load the templates first and then query targets once per
 * template. Inserts and updates each run in one transaction: the template row is written first and
 * its id is then stamped onto every target, and an update replaces all of a template's targets by
 * deleting them and inserting the new list.
 */
package org.pritelor.service;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.pritelor.constant.CommonConstant;
import org.pritelor.entity.DevelopTarget;
import org.pritelor.entity.EvaluationTemplate;
import org.pritelor.format.ExceptionCodeEnum;
import org.pritelor.format.ResponseResult;
import org.pritelor.mapper.DevelopTargetMapper;
import org.pritelor.mapper.EvaluationTemplateMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EvaluationTemplateService {

    private static final Logger log = LoggerFactory.getLogger(EvaluationTemplateService.class);

    @Resource
    EvaluationTemplateMapper evaluationTemplateMapper;

    @Resource
    DevelopTargetMapper developTargetMapper;

    /**
     * Returns the row as stored, without the isDelete check that getTemplateDetail applies.
     */
    public EvaluationTemplate getTemplateById(Long id) {
        return evaluationTemplateMapper.selectByPrimaryKey(id);
    }

    public ResponseResult getTemplateList(Integer page, Integer size) throws Exception {
        List<EvaluationTemplate> templateList = evaluationTemplateMapper.getTemplateList(page, size);
        for (EvaluationTemplate template : templateList) {
            //查询模板内关联的目标
            List<DevelopTarget> targets = developTargetMapper.getDevelopTargetListByTid(template.getId());
            template.setTargets(targets);
        }
        return ResponseResult.success(templateList);
    }

    /**
     * rollbackFor is needed because the method throws a checked Exception, on which Spring would
     * otherwise commit.
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseResult insertTemplate(EvaluationTemplate et) throws Exception {
        Long id;
        try {
            // Clearing id lets the database assign the key; the id read right after the insert
            // depends on the mapper writing that key back into et.
            et.setId(null);
            et.setCreateBy(25L);
            // insertSelective skips null fields, so no timestamps sent by the client are stored.
            et.setCreateTime(null);
            et.setUpdateTime(null);
            et.setIsDelete(CommonConstant.NOT_DELETE.getCode());
            evaluationTemplateMapper.insertSelective(et);
            id = et.getId();
            //存入模板关联的目标
            List<DevelopTarget> targets = et.getTargets();
            // A null target list throws inside the try, so the template insert is rolled back too.
            for (DevelopTarget target : targets) {
                target.setId(null);
                target.setTid(id);
                // Descriptive fields are cleared, so each target row keeps only tid, the audit
                // fields set here and whatever other fields the client sent.
                target.setDomainName(null);
                target.setTargetName(null);
                target.setStandardJson(null);
                target.setAdvice(null);
                target.setSort(null);
                target.setCreateBy(25L);
                target.setCreateTime(null);
                target.setUpdateTime(null);
                target.setIsDelete(CommonConstant.NOT_DELETE.getCode());
                developTargetMapper.insertSelective(target);
            }
        } catch (Exception e) {
            // The exception must leave the method for the rollback of everything inserted so far
            // to happen.
            throw new Exception("新建模板异常，事务回滚" + e);
        }

        return ResponseResult.success(id);
    }

    /**
     * Runs without a transaction; only the mapper's bulk delete is called, and its failures are
     * rethrown unchecked.
     */
    public void deleteTemplate(List<Long> ids) throws Exception {
        try {
            evaluationTemplateMapper.deleteTemplateByIds(ids);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void updateTemplate(EvaluationTemplate et) throws Exception {
        try {
            Long tid = et.getId();
            // A missing template makes the next line throw, which is caught, rewrapped and rolls
            // back.
            EvaluationTemplate evaluationTemplate = evaluationTemplateMapper.selectByPrimaryKey(tid);
            // Only the name and update time come from the input; other template fields keep their
            // stored values.
            evaluationTemplate.setName(et.getName());
            evaluationTemplate.setUpdateTime(new Date());
            evaluationTemplateMapper.updateByPrimaryKeySelective(evaluationTemplate);
            //删除原来的模板关联的目标
            developTargetMapper.deleteByTemplateId(tid);
            //存入模板关联的目标
            List<DevelopTarget> targets = et.getTargets();
            for (DevelopTarget target : targets) {
                target.setId(null);
                target.setTid(tid);
                target.setDomainName(null);
                target.setTargetName(null);
                target.setStandardJson(null);
                target.setAdvice(null);
                target.setSort(null);
                target.setCreateBy(25L);
                target.setCreateTime(null);
                target.setUpdateTime(null);
                target.setIsDelete(CommonConstant.NOT_DELETE.getCode());
                developTargetMapper.insertSelective(target);
            }
        } catch (Exception e) {
            throw new Exception("更新模板异常，事务回滚" + e);
        }
    }

    public ResponseResult searchTemplate(String name) throws Exception {
        log.info("搜索模板，名称关键词为：" + name);
        try {
            List<EvaluationTemplate> templates = evaluationTemplateMapper.selectByName(name);
            for (EvaluationTemplate template : templates) {
                //查询模板内关联的目标
                List<DevelopTarget> targets = developTargetMapper.getDevelopTargetListByTid(template.getId());
                template.setTargets(targets);
            }
            return ResponseResult.success(templates);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Uses the inherited selectById; a missing and a deleted template yield the same EMPTY_DATA
     * error and message.
     */
    public ResponseResult getTemplateDetail(Long id) {
        EvaluationTemplate template = evaluationTemplateMapper.selectById(id);
        if (template == null) {
            log.info("该模板不存在，模板id：" + id);
            return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "该模板不存在，模板id：" + id);
        }

        if (template.getIsDelete().intValue() == CommonConstant.DELETED.getCode()) {
            log.info("该模板已删除，模板id：" + id);
            return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "该模板不存在，模板id：" + id);
        }
        //查询模板内关联的目标
        List<DevelopTarget> targets = developTargetMapper.getDevelopTargetListByTid(template.getId());
        template.setTargets(targets);
        return ResponseResult.success(template);
    }
}
