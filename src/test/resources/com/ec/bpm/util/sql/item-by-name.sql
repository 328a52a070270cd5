SELECT name
FROM item
WHERE name = ?
