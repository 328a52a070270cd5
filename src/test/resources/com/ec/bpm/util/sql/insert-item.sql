INSERT INTO item (name)
VALUES (?)
