-- The bundled poem database (R.raw.midstupm). Columns that the code reads through
-- AppUtils.decryptDes hold a Base64 placeholder and read as empty; the others hold plain values.
-- StuPoem columns are read by position: keep their order.
CREATE TABLE StuPoem(id INTEGER PRIMARY KEY, title TEXT, author TEXT, dynasty TEXT, content TEXT,
  category TEXT, analysis TEXT, aside TEXT, explanation TEXT, origin TEXT, summary TEXT, source TEXT,
  poemtype TEXT, grade TEXT);
CREATE TABLE Understand(num INTEGER PRIMARY KEY, poemnum INTEGER, question TEXT, answer TEXT);
CREATE TABLE Knowledge(num INTEGER PRIMARY KEY, item TEXT, type TEXT);
CREATE TABLE General(num INTEGER PRIMARY KEY, question TEXT, answer TEXT);
CREATE TABLE PoemSys(id INTEGER PRIMARY KEY, count INTEGER, opencount INTEGER);

CREATE TEMP TABLE poem(id INTEGER, content TEXT, explanation TEXT, source TEXT, poemtype TEXT, grade TEXT);
INSERT INTO poem VALUES
 (1, '东临碣石，以观沧海。水何澹澹，山岛竦峙。树木丛生，百草丰茂。秋风萧瑟，洪波涌起。日月之行，若出其中；星汉灿烂，若出其里。幸甚至哉，歌以咏志。',
  '碣石：山名。澹澹：水波摇动的样子。竦峙：高高耸立。', 'c', 'P', '71'),
 (2, '客路青山外，行舟绿水前。潮平两岸阔，风正一帆悬。海日生残夜，江春入旧年。乡书何处达？归雁洛阳边。',
  '客路：旅途。风正：顺风。乡书：家信。', 'c', 'P', '71'),
 (3, '岱宗夫如何？齐鲁青未了。造化钟神秀，阴阳割昏晓。荡胸生曾云，决眦入归鸟。会当凌绝顶，一览众山小。',
  '岱宗：泰山。造化：大自然。会当：终当，一定要。', 'c', 'P', '72'),
 (4, '飞来山上千寻塔，闻说鸡鸣见日升。不畏浮云遮望眼，自缘身在最高层。',
  '千寻：古代八尺为一寻，形容塔高。自缘：自然是因为。', 'c', 'P', '72'),
 (5, '单车欲问边，属国过居延。征蓬出汉塞，归雁入胡天。大漠孤烟直，长河落日圆。萧关逢候骑，都护在燕然。',
  '单车：一辆车，指轻车简从。候骑：负责侦察、通讯的骑兵。', 'c', 'P', '81'),
 (6, '国破山河在，城春草木深。感时花溅泪，恨别鸟惊心。烽火连三月，家书抵万金。白头搔更短，浑欲不胜簪。',
  '国：国都。烽火：古时边防报警的烟火，这里指战争。', 'c', 'P', '82'),
 (7, '金樽清酒斗十千，玉盘珍羞直万钱。停杯投箸不能食，拔剑四顾心茫然。欲渡黄河冰塞川，将登太行雪满山。',
  '珍羞：珍贵的菜肴。直：通“值”。', 'c', 'P', '91'),
 (8, '塞下秋来风景异，衡阳雁去无留意。四面边声连角起，千嶂里，长烟落日孤城闭。',
  '塞下：边界要塞之地。衡阳雁去：衡阳有回雁峰，相传雁至此不再南飞。', 'c', 'P', '92'),
 (9, '床前明月光，疑是地上霜。举头望明月，低头思故乡。',
  '疑：好像。举头：抬头。', 'c', 'P', '93'),
 (10, '子曰：学而时习之，不亦说乎？有朋自远方来，不亦乐乎？人不知而不愠，不亦君子乎？',
  '说：通“悦”，愉快。愠：生气，恼怒。', 'l', 'A', '71'),
 (11, '山不在高，有仙则名。水不在深，有龙则灵。斯是陋室，惟吾德馨。苔痕上阶绿，草色入帘青。',
  '名：出名，有名。馨：散布很远的香气，这里指品德高尚。', 'l', 'A', '72'),
 (12, '晋太元中，武陵人捕鱼为业。缘溪行，忘路之远近。忽逢桃花林，夹岸数百步，中无杂树，芳草鲜美，落英缤纷。',
  '缘：沿着。落英：落花。缤纷：繁多的样子。', 'l', 'A', '81'),
 (13, '庆历四年春，滕子京谪守巴陵郡。越明年，政通人和，百废具兴。',
  '谪守：因罪被贬为地方官。越明年：到了第二年。', 'l', 'A', '91');
INSERT INTO StuPoem SELECT id, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', content, 'AAAAAAAAAAA=',
  'AAAAAAAAAAA=', '', explanation, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=', source, poemtype, grade FROM poem;

-- appreciation questions on poems 1, 3, 6 and 10 (two on poem 1)
INSERT INTO Understand VALUES (1, 1, 'AAAAAAAAAAA=', 'AAAAAAAAAAA='), (2, 1, 'AAAAAAAAAAA=', 'AAAAAAAAAAA='),
  (3, 3, 'AAAAAAAAAAA=', 'AAAAAAAAAAA='), (4, 6, 'AAAAAAAAAAA=', 'AAAAAAAAAAA='), (5, 10, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=');

WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 7)
INSERT INTO Knowledge SELECT x, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=' FROM n;
WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 100)
INSERT INTO General SELECT x, 'AAAAAAAAAAA=', 'AAAAAAAAAAA=' FROM n;

INSERT INTO PoemSys VALUES (1, 13, 0);
