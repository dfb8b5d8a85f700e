/*
 * Serves GET /excel/export. It builds a fixed table in memory, a header row followed by two data
 * rows, and hands it to ExcelUtils.export together with the sheet title and the servlet response.
 */
package org.pritelor.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.pritelor.format.ResponseResult;
import org.pritelor.utils.excel.ExcelUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@Controller
@RestController
@RequestMapping("/excel")
public class ExcelController {
    @GetMapping("/export")
    @ResponseBody
    public ResponseResult exportExcel(HttpServletResponse response,@RequestParam(required = false) List<Long> ids) throws Exception{
        log.info("=========导出excel表格==========");

        // Cells mix String and Integer values, hence List<Object> for every row.
        List<Object> head = Arrays.asList("领域名称", "教育目标名称", "教育标准", "头像");
        List<Object> user1 = new ArrayList<>();
        user1.add("诸葛亮");
        user1.add(60);
        user1.add("男");
        user1.add("https://img.example/avatar/sample_one");
        List<Object> user2 = new ArrayList<>();
        user2.add("大乔");
        user2.add(28);
        user2.add("女");
        user2.add("https://img.example/avatar/sample_two");
        // The outer list is the sheet and each inner list is one row, written in the order added.
        // Head, user1 and user2 give three rows, so the header must be added first to come out on
        // top.
        List<List<Object>> sheetDataList = new ArrayList<>();
        sheetDataList.add(head);
        sheetDataList.add(user1);
        sheetDataList.add(user2);
        // The workbook is written straight to the response, so no JSON result follows it.
        ExcelUtils.export(response,"用户表", sheetDataList);

        return null;
    }
}
