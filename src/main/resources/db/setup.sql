-- The database and its user, run once as MariaDB's root.
CREATE DATABASE IF NOT EXISTS its CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'its'@'localhost' IDENTIFIED BY 'its';
CREATE USER IF NOT EXISTS 'its'@'127.0.0.1' IDENTIFIED BY 'its';
GRANT ALL PRIVILEGES ON its.* TO 'its'@'localhost';
GRANT ALL PRIVILEGES ON its.* TO 'its'@'127.0.0.1';
