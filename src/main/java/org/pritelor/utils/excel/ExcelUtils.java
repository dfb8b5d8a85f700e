/*
 * Writes rows as an .xlsx download straight into a servlet response. It sets the content type and
 * an encoded attachment name first, then fills one sheet named after the file row by row, and
 * writes the workbook to the response output.
 */
package org.pritelor.utils.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtils {

    /**
     * 导出 .xlsx 文件到响应，第一行为表头
     */
    public static void export(HttpServletResponse response, String name, List<List<Object>> rows) throws IOException {
        // URLEncoder turns spaces into '+', so they are swapped for '%20', the percent form that a
        // filename* header value uses.
        String fileName = URLEncoder.encode(name, StandardCharsets.UTF_8.name()).replace("+", "%20") + ".xlsx";
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + fileName);
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet(name);
            for (int i = 0; i < rows.size(); i++) {
                Row row = sheet.createRow(i);
                List<Object> values = rows.get(i);
                for (int j = 0; j < values.size(); j++) {
                    Object value = values.get(j);
                    // Numbers become numeric cells holding doubles; anything else is stored as its
                    // toString text, and null as an empty string.
                    if (value instanceof Number) {
                        row.createCell(j).setCellValue(((Number) value).doubleValue());
                    } else {
                        row.createCell(j).setCellValue(value == null ? "" : value.toString());
                    }
                }
            }
            OutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        }
    }
}
