CREATE TABLE `user` (
    email VARCHAR(100) NOT NULL PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    _password VARCHAR(32) NOT NULL,
    language VARCHAR(5),
    last_access DATETIME
);

CREATE TABLE backup (
    id BIGINT NOT NULL PRIMARY KEY,
    schedule_type VARCHAR(20),
    schedule_date_time DATETIME,
    schedule_time DATETIME,
    schedule_day_of_week VARCHAR(20),
    schedule_day_of_month INT,
    server_remote_save BOOLEAN,
    server_type VARCHAR(10),
    server_host VARCHAR(255),
    server_port INT,
    server_path VARCHAR(255),
    server_user VARCHAR(100),
    server_password VARCHAR(255)
);
