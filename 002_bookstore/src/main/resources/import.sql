INSERT INTO users (userName, password, age) VALUES ('alice', 'alice', 34);
INSERT INTO users (userName, password, age) VALUES ('bob', 'bob', 27);
INSERT INTO users (userName, password, age) VALUES ('carol', 'carol', 45);
INSERT INTO Book (title, owner_id) VALUES ('Dune', (SELECT id FROM users WHERE userName = 'alice'));
INSERT INTO Book (title, owner_id) VALUES ('Emma', (SELECT id FROM users WHERE userName = 'alice'));
INSERT INTO Book (title, owner_id) VALUES ('Ulysses', (SELECT id FROM users WHERE userName = 'bob'));
