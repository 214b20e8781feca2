ALTER TABLE `user` MODIFY _password VARCHAR(255) NOT NULL;

ALTER TABLE `user` ADD COLUMN recovery_password VARCHAR(255), ADD COLUMN recovery_token VARCHAR(32);
