package org.pritelor.dto;

import lombok.Data;

/**
 * study-service 发展目标列表请求
 */
@Data
public class TargetListReq {
}
