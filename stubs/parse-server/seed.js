// Stand-in for the game's Parse server: writes seed.json through the REST API with the master key.
// Idempotent: a row matching GameName + FunId + ParaInt1 is updated, otherwise created.
const seed = require('./seed.json');

const URL = 'http://127.0.0.1:1337/parse/classes/';
const HEADERS = {
  'X-Parse-Application-Id': 'snowoffroad',
  'X-Parse-Master-Key': 'snowoffroad-master-key',
  'Content-Type': 'application/json',
};

async function call(method, path, body) {
  const res = await fetch(URL + path, { method, headers: HEADERS, body: body && JSON.stringify(body) });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${path}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

async function main() {
  for (const [className, rows] of Object.entries(seed)) {
    if (className === '//') continue;
    for (const row of rows) {
      const where = { GameName: row.GameName, FunId: row.FunId, ParaInt1: row.ParaInt1 };
      const found = await call('GET', `${className}?limit=1&where=${encodeURIComponent(JSON.stringify(where))}`);
      if (found.results.length) {
        await call('PUT', `${className}/${found.results[0].objectId}`, row);
      } else {
        await call('POST', className, row);
      }
    }
    console.log(`seeded ${className}: ${rows.length} rows`);
  }
}

main().catch((e) => {
  console.error(e.message);
  process.exit(1);
});
