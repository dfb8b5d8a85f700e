/*
 * Holds one student, by id and name, as study-service lists it.
 */
package org.pritelor.dto;

import lombok.Data;

/**
 * study-service 学生
 */
@Data
public class Student {
    private Long id;
    private String name;
}
