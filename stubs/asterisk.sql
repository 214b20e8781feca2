-- Stand-in for the PBX (a SIP PBX with realtime configuration, a host program not packaged here):
-- its realtime table of SIP peers in database `asterisk`, cut to the columns asterisk-database
-- reads (name = extension number, fullname, secret, callerid), with five extensions.
-- Load with: mariadb asterisk < stubs/asterisk.sql (safe to run again).

CREATE TABLE IF NOT EXISTS sippeers (
    id INT NOT NULL AUTO_INCREMENT,
    name VARCHAR(40) NOT NULL,
    fullname VARCHAR(80) NULL,
    secret VARCHAR(40) NULL,
    callerid VARCHAR(80) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_sippeers_name (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO sippeers (name, fullname, secret, callerid) VALUES
    ('1001', 'Reception', 's3cr3t1001', '"Reception" <1001>'),
    ('1002', 'Sales', 's3cr3t1002', '"Sales" <1002>'),
    ('1003', 'Support', 's3cr3t1003', '"Support" <1003>'),
    ('1004', 'Finance', 's3cr3t1004', '"Finance" <1004>'),
    ('1005', 'Warehouse', 's3cr3t1005', '"Warehouse" <1005>');
