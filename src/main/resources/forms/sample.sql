CREATE TABLE IF NOT EXISTS EMP (DEPT VARCHAR(20), NAME VARCHAR(40), SAL INT);
DELETE FROM EMP;
INSERT INTO EMP VALUES ('Sales', 'Kim', 3000), ('Sales', 'Lee', 2500), ('Sales', 'Park', 2800),
  ('R&D', 'Choi', 4000), ('R&D', 'Jung', 3700), ('Admin', 'Kang', 2200);
