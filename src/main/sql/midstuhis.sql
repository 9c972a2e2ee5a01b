-- The bundled history database (R.raw.midstuhis). Columns that the code reads through
-- AppUtils.decryptDesAlt hold a Base64 placeholder and read as empty; grade and questionType are
-- plain. Columns are read by position: keep their order.
CREATE TABLE StuHistory(id INTEGER PRIMARY KEY, title TEXT, explanation TEXT, grade TEXT);
CREATE TABLE StuSubject(id INTEGER PRIMARY KEY, title TEXT, explanation TEXT, grade TEXT);
CREATE TABLE StuTitle(id INTEGER PRIMARY KEY, title TEXT);
CREATE TABLE StuExercise(num INTEGER PRIMARY KEY, titleId INTEGER, question TEXT, answer TEXT, grade TEXT,
  questionType TEXT, imageNames TEXT);

WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 128)
INSERT INTO StuHistory SELECT x, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', CASE WHEN x <= 64 THEN '71' ELSE '72' END FROM n;
WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 128)
INSERT INTO StuSubject SELECT x, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', CASE WHEN x <= 64 THEN '81' ELSE '82' END FROM n;

INSERT INTO StuTitle VALUES (1, 'AAAAAAAAAAA='), (2, 'AAAAAAAAAAA='), (3, 'AAAAAAAAAAA=');
INSERT INTO StuExercise VALUES
 (1, 1, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', '71', '1', 'AAAAAAAAAAA='),
 (2, 1, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', '71', '1', 'AAAAAAAAAAA='),
 (3, 2, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', '71', '2', 'AAAAAAAAAAA='),
 (4, 2, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', '71', '2', 'AAAAAAAAAAA='),
 (5, 3, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', '72', '1', 'AAAAAAAAAAA='),
 (6, 3, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', '72', '1', 'AAAAAAAAAAA=');
