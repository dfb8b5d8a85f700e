CREATE TABLE IF NOT EXISTS evaluation_template (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    create_by BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    is_delete INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS develop_target (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    tid BIGINT,
    domain_name VARCHAR(255),
    target_name VARCHAR(255),
    standard_json TEXT,
    standard_type VARCHAR(64),
    advice TEXT,
    sort INT,
    create_by BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    is_delete INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS evaluation_task (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    template_id BIGINT,
    template_name VARCHAR(255),
    grade_id BIGINT,
    class_id BIGINT,
    class_name VARCHAR(255),
    task_status INT,
    check_progress INT,
    start_time DATETIME,
    end_time DATETIME,
    develop_start_time DATETIME,
    develop_end_time DATETIME,
    create_by BIGINT,
    update_time DATETIME,
    is_delete INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS student_evaluation (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_id BIGINT,
    student_id BIGINT,
    student_name VARCHAR(255),
    evaluation_status INT,
    check_status INT,
    evaluation TEXT,
    comment TEXT,
    share_num INT,
    view_num INT,
    create_by BIGINT,
    is_delete INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS student_target (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    task_id BIGINT,
    evaluation_id BIGINT,
    target_id BIGINT,
    level INT,
    create_by BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    is_delete INT DEFAULT 0
);
