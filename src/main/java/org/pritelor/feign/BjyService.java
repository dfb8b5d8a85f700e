/*
 * Fetches grades, classes, students and development targets from the study-service through
 * FeignService, sending the shared static token with every request. gradeList, classList and
 * targetList copy code, msg and data from the ApiResult into a ResponseResult, and turn a null
 * result or any thrown exception into the same error response saying the microservice returned no
 * data. studentList and detailTarget instead re-serialize the returned data with fastjson into
 * typed objects, return null when nothing came back, and let call failures reach their caller.
 */
package org.pritelor.feign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.pritelor.dto.ApiResult;
import org.pritelor.dto.BjyDevelopTarget;
import org.pritelor.dto.Classes;
import org.pritelor.dto.QueryGradeListReq;
import org.pritelor.dto.Student;
import org.pritelor.dto.StudentListReq;
import org.pritelor.dto.TargetListReq;
import org.pritelor.format.ResponseResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BjyService {

    private static final Logger log = LoggerFactory.getLogger(BjyService.class);

    /**
     * Read on each call, so a value assigned here applies to the next request made by any method
     * of this class.
     */
    public static String token = "YOUR_SERVICE_TOKEN";

    @Autowired
    FeignService feignService;


    /**
     * The request object goes out as built by its no-argument constructor; nothing is set on it.
     */
    public ResponseResult gradeList() throws Exception {
        try {
            QueryGradeListReq req = new QueryGradeListReq();
            ApiResult result = feignService.gradeList(req, token);
            log.info("result : " + result);
            if (result != null) {
                return new ResponseResult(result.getCode(), result.getMsg(), result.getData());
            } else {
                return ResponseResult.error("微服务未返回数据，请稍后再试");
            }
        } catch (Exception e) {
            return ResponseResult.error("微服务未返回数据，请稍后再试");
        }
    }

    public ResponseResult classList(Long gid) {
        try {
            Classes classes = new Classes();
            classes.setGradeId(gid);
            ApiResult result = feignService.classList(classes, token);
            log.info("result : " + result);
            if (result != null) {
                return new ResponseResult(result.getCode(), result.getMsg(), result.getData());
            } else {
                return ResponseResult.error("微服务未返回数据，请稍后再试");
            }
        } catch (Exception e) {
            return ResponseResult.error("微服务未返回数据，请稍后再试");
        }
    }



    public List<Student> studentList(Long gid, Long cid) {
        log.info("=========获取班级：" + cid + "学生列表==========");
        // Stays null, not an empty list, when the reply or its data is null.
        List<Student> studentList = null;
        StudentListReq req = new StudentListReq();
        req.setGradeId(gid);
        req.setClassId(cid);
        ApiResult result = feignService.studentList(req, token);
        if (result != null && result.getData() != null) {
            // Whatever form data was decoded into is written back to JSON text and parsed as an
            // array of Student; data that is not a JSON array makes parseArray throw.
            String json = JSON.toJSONString(result.getData());
            log.info("student json : " + json);
            studentList = JSONObject.parseArray(json, Student.class);
        }
        return studentList;
    }

    public ResponseResult targetList() {
        try {
            TargetListReq req = new TargetListReq();
            ApiResult result = feignService.targetList(req, token);
            log.info("result : " + result);
            if (result != null) {
                return new ResponseResult(result.getCode(), result.getMsg(), result.getData());
            } else {
                return ResponseResult.error("微服务未返回数据，请稍后再试");
            }
        } catch (Exception e) {
            return ResponseResult.error("微服务未返回数据，请稍后再试");
        }
    }

    public BjyDevelopTarget detailTarget(Integer id) {
        log.info("=========获取发展目标：" + id + "详情==========");
        BjyDevelopTarget target = null;
        ApiResult result = feignService.detailTarget(id, token);
        if (result != null && result.getData() != null) {
            String json = JSON.toJSONString(result.getData());
            log.info("develop json : " + json);
            target = JSONObject.parseObject(json, BjyDevelopTarget.class);
        }
        return target;
    }
}
