/*
 * Declares the HTTP calls to the service registered as study-service: each method POSTs to a path
 * under /attendExternal/, sends its request object as the JSON body and the token as a query
 * parameter, and decodes the reply into ApiResult.
 */
package org.pritelor.feign;

import org.pritelor.dto.ApiResult;
import org.pritelor.dto.Classes;
import org.pritelor.dto.QueryGradeListReq;
import org.pritelor.dto.StudentListReq;
import org.pritelor.dto.TargetListReq;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "study-service")
public interface FeignService {

    @PostMapping("/attendExternal/gradeList")
    ApiResult gradeList(@RequestBody QueryGradeListReq req, @RequestParam("token") String token);

    @PostMapping("/attendExternal/classList")
    ApiResult classList(@RequestBody Classes c, @RequestParam("token") String token);

    @PostMapping("/attendExternal/studentList")
    ApiResult studentList(@RequestBody StudentListReq req, @RequestParam("token") String token);

    @PostMapping("/attendExternal/targetList")
    ApiResult targetList(@RequestBody TargetListReq req, @RequestParam("token") String token);

    /**
     * No body here: the id travels as a query parameter next to the token.
     */
    @PostMapping("/attendExternal/detailTarget")
    ApiResult detailTarget(@RequestParam("id") Integer id, @RequestParam("token") String token);
}
