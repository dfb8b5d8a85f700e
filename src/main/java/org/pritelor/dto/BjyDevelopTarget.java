/*
 * Holds one development target's detail from study-service, with its standards kept as JSON text.
 */
package org.pritelor.dto;

import lombok.Data;

/**
 * study-service 发展目标详情
 */
@Data
public class BjyDevelopTarget {
    private Integer sort;
    private String name;
    private String standardJson;
    private String domainName;
    private String advice;
}
