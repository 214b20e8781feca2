-- Gateway database: what the gateways report and what the softswitch keeps for them.

-- One row per gateway; content holds its configuration JSON.
CREATE TABLE gateway_database (
    serial_number VARCHAR(64) NOT NULL,
    name VARCHAR(255) NULL,
    numeric_id INT NULL,
    version VARCHAR(64) NULL,
    content LONGTEXT NOT NULL DEFAULT '',
    PRIMARY KEY (serial_number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Port inventory JSON each gateway reports.
CREATE TABLE gateway_telephonebase (
    serial_number VARCHAR(64) NOT NULL,
    content LONGTEXT NOT NULL DEFAULT '',
    PRIMARY KEY (serial_number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Last contact of each gateway, written when the gateway contacts the softswitch.
CREATE TABLE gateway_ks (
    serial_number VARCHAR(64) NOT NULL,
    last_access DATETIME NOT NULL,
    PRIMARY KEY (serial_number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Pending push tasks; a gateway fetches its tasks on its next contact.
CREATE TABLE push_task (
    id BIGINT NOT NULL AUTO_INCREMENT,
    serial_number VARCHAR(64) NOT NULL,
    type VARCHAR(32) NOT NULL,
    content LONGTEXT NULL,
    date_create DATETIME NOT NULL,
    PRIMARY KEY (id),
    KEY idx_push_task_serial_number (serial_number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Restore points of gateway configurations.
CREATE TABLE gateway_database_restore (
    id BIGINT NOT NULL AUTO_INCREMENT,
    serial_number VARCHAR(64) NOT NULL,
    name VARCHAR(255) NULL,
    version VARCHAR(64) NULL,
    content LONGTEXT NOT NULL DEFAULT '',
    date_create DATETIME NOT NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Alarms (event = 0) and events (event = 1); user actions are events without serial number.
CREATE TABLE alarm (
    id BIGINT NOT NULL AUTO_INCREMENT,
    serial_number VARCHAR(64) NULL,
    date_create DATETIME NOT NULL,
    code INT NOT NULL DEFAULT 0,
    urgency INT NOT NULL DEFAULT 0,
    description VARCHAR(1000) NULL,
    argument VARCHAR(255) NULL,
    complement VARCHAR(255) NULL,
    event BOOLEAN NOT NULL DEFAULT FALSE,
    PRIMARY KEY (id),
    KEY idx_alarm_serial_number_date (serial_number, date_create),
    KEY idx_alarm_date (date_create)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PBX extensions paired with FXS ports (slot, port) of a gateway.
CREATE TABLE association (
    id BIGINT NOT NULL AUTO_INCREMENT,
    serial_number VARCHAR(64) NOT NULL,
    gateway_slot INT NOT NULL,
    gateway_port INT NOT NULL,
    extension VARCHAR(80) NOT NULL,
    secret VARCHAR(80) NULL,
    callerid VARCHAR(80) NULL,
    outbound_traffic_max_lines INT NULL,
    new_connection_max_lines INT NULL,
    registry_time INT NULL,
    ringing_priority INT NULL,
    PRIMARY KEY (id),
    KEY idx_association_serial_number (serial_number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- FXO trunk ports (slot, position).
CREATE TABLE fxo_port (
    id BIGINT NOT NULL AUTO_INCREMENT,
    serial_number VARCHAR(64) NOT NULL,
    slot INT NOT NULL,
    position INT NOT NULL,
    route INT NULL,
    individual_number INT NULL,
    ddc_rejection BOOLEAN NOT NULL DEFAULT FALSE,
    public_number VARCHAR(15) NULL,
    PRIMARY KEY (id),
    KEY idx_fxo_port_serial_number (serial_number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- R2 trunks, one row per slot.
CREATE TABLE r2_port (
    id BIGINT NOT NULL AUTO_INCREMENT,
    serial_number VARCHAR(64) NOT NULL,
    slot INT NOT NULL,
    route INT NULL,
    initial_number INT NULL,
    ddc_rejection BOOLEAN NOT NULL DEFAULT FALSE,
    public_number VARCHAR(127) NULL,
    PRIMARY KEY (id),
    KEY idx_r2_port_serial_number (serial_number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PRI trunks, one row per slot.
CREATE TABLE pri_port (
    id BIGINT NOT NULL AUTO_INCREMENT,
    serial_number VARCHAR(64) NOT NULL,
    slot INT NOT NULL,
    route INT NULL,
    initial_number INT NULL,
    ddc_rejection BOOLEAN NOT NULL DEFAULT FALSE,
    public_number VARCHAR(127) NULL,
    PRIMARY KEY (id),
    KEY idx_pri_port_serial_number (serial_number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
