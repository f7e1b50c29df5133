-- A dictionary base: an SQLite file named <base name>.fdl
-- info: one row per property: title, format (DSL, HTML or TEXT), language (for the word order)
CREATE TABLE info (name TEXT PRIMARY KEY, value TEXT NOT NULL);
-- articles: id is the word's index, 0.. in list order, the words sorted in the base's language
CREATE TABLE articles (id INTEGER PRIMARY KEY, word TEXT NOT NULL, article TEXT NOT NULL);
CREATE TABLE abbreviations (abbr TEXT PRIMARY KEY, text TEXT NOT NULL);
CREATE TABLE media (name TEXT PRIMARY KEY, data BLOB NOT NULL);
