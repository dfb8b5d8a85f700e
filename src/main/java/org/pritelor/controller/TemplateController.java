/*
 * Routes /template requests. The development-target list goes to DevelopTargetService. Listing,
 * detail, creation, batch deletion, editing and name search of evaluation templates go to
 * EvaluationTemplateService. Delete and edit answer with a fresh success result, while the other
 * handlers return the service's ResponseResult unchanged.
 */
package org.pritelor.controller;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.pritelor.entity.EvaluationTemplate;
import org.pritelor.format.ResponseResult;
import org.pritelor.service.DevelopTargetService;
import org.pritelor.service.EvaluationTemplateService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

//模板管理
@Slf4j
@Controller
@RestController
@RequestMapping("/template")
public class TemplateController {

    @Autowired
    EvaluationTemplateService evaluationTemplateService;

    @Autowired
    DevelopTargetService developTargetService;

    @GetMapping("/target/list")
    @ResponseBody
    public ResponseResult getTargetList(Integer page,Integer size) throws Exception{
        log.info("=========获取发展目标列表==========");
        ResponseResult result = developTargetService.getTargets();
        return result;
    }
    @GetMapping("/list")
    @ResponseBody
    public ResponseResult getTemplateList(Integer page,Integer size) throws Exception{
        log.info("=========获取模版列表==========");
        // page and size come from optional query parameters, so either may reach getTemplateList
        // as null.
        ResponseResult result = evaluationTemplateService.getTemplateList(page,size);
        return result;
    }

    /**
     * Spring prefers the literal /list and /search mappings over this {id} pattern, so those paths
     * never reach getTemplateDetail. Any other single segment must convert to Long, or the request
     * fails before the handler runs.
     */
    @GetMapping("/{id}")
    @ResponseBody
    public ResponseResult getTemplateDetail(@PathVariable Long id) throws Exception{
        log.info("=========获取模版详情==========");
        ResponseResult result = evaluationTemplateService.getTemplateDetail(id);
        return result;
    }

    @PostMapping("")
    @ResponseBody
    public ResponseResult insertTemplate(@RequestBody EvaluationTemplate template) throws Exception {
        log.info("=========新建模版==========");
        ResponseResult result = evaluationTemplateService.insertTemplate(template);
        return result;
    }

    /**
     * This handler takes a JSON array of ids as the DELETE body. Success means only that
     * deleteTemplate returned without throwing.
     */
    @DeleteMapping("")
    @ResponseBody
    public ResponseResult deleteTemplate(@RequestBody List<Long> ids) throws Exception {
        log.info("=========批量删除模版==========");
        evaluationTemplateService.deleteTemplate(ids);
        return ResponseResult.success();
    }

    @PatchMapping("")
    @ResponseBody
    public ResponseResult updateTemplate(@RequestBody EvaluationTemplate template) throws Exception {
        log.info("=========编辑模版==========");
        // As with delete, any outcome short of an exception is reported as success.
        evaluationTemplateService.updateTemplate(template);
        return ResponseResult.success();
    }

    /**
     * name is an optional query parameter and may be passed on as null.
     */
    @GetMapping("/search")
    @ResponseBody
    public ResponseResult searchTemplate(String name) throws Exception {
        log.info("=========搜索模板==========");
        ResponseResult result = evaluationTemplateService.searchTemplate(name);
        return result;
    }




}
