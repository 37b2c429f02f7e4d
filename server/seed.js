// Seeds the Parse Server once with seed.json: topics with their images, questions, forum
// questions and the admin user. Skips when topics are already there.
const fs = require('fs');
const path = require('path');
const config = require('./config.json');
const seed = require('./seed.json');

const headers = { 'X-Parse-Application-Id': config.appId, 'X-Parse-Master-Key': config.masterKey };

async function call(method, route, body, contentType = 'application/json') {
  const res = await fetch(config.serverURL + route, {
    method,
    headers: { ...headers, 'Content-Type': contentType },
    body: contentType === 'application/json' && body !== undefined ? JSON.stringify(body) : body,
  });
  const json = await res.json();
  if (!res.ok) throw new Error(method + ' ' + route + ': ' + JSON.stringify(json));
  return json;
}

async function main() {
  const existing = await call('GET', '/classes/Themengebiet?limit=1');
  if (existing.results.length > 0) {
    console.log('seed: already seeded');
    return;
  }
  for (const thema of seed.Themengebiet) {
    const file = await call('POST', '/files/' + thema.Bild, fs.readFileSync(path.join(__dirname, thema.Bild)), 'image/png');
    const aktive = thema.Fragen.filter((f) => f.isAktive).length;
    const created = await call('POST', '/classes/Themengebiet', {
      Name: thema.Name,
      Bild: { __type: 'File', name: file.name },
      Anzahl_aktive_Fragen: aktive,
      Anzahl_neuer_Fragen: thema.Fragen.length - aktive,
    });
    for (const frage of thema.Fragen) {
      await call('POST', '/classes/Fragen', {
        ...frage,
        objectId_Themengebiet: { __type: 'Pointer', className: 'Themengebiet', objectId: created.objectId },
      });
    }
  }
  for (const forumFrage of seed.ForumFrage) {
    await call('POST', '/classes/ForumFrage', forumFrage);
  }
  await call('POST', '/users', seed.admin);
  console.log('seed: done');
}

main().catch((e) => {
  console.error(e.message);
  process.exit(1);
});
