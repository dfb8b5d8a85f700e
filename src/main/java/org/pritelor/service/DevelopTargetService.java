/*
 * Passes the development-target list straight through from BjyService.targetList, whose failures
 * already arrive as an error ResponseResult rather than an exception.
 */
package org.pritelor.service;

import org.pritelor.feign.BjyService;
import org.pritelor.format.ResponseResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DevelopTargetService {

    private static final Logger log = LoggerFactory.getLogger(DevelopTargetService.class);

    @Autowired
    BjyService bjyService;

    public ResponseResult getTargets() {
        ResponseResult targets = bjyService.targetList();
        return targets;
    }

}
